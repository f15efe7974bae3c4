package app.velvoria.hookup.lib.mustache;

import java.io.Serializable;

/** One entry of a dictionary: the key the server stores and the label shown. */
public class MustacheBean implements Serializable {
    private String key;
    private String value;

    public MustacheBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
