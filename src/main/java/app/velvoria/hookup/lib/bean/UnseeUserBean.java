package app.velvoria.hookup.lib.bean;

import java.io.Serializable;

/** A member in the "likes me" list whom the user has not looked at yet. */
public class UnseeUserBean implements Serializable {
    private String usr_id;

    public String getUsr_id() {
        return usr_id;
    }
}
