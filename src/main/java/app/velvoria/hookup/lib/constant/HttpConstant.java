package app.velvoria.hookup.lib.constant;

/**
 * The server's address. It is a setting: the system property "hookup.base_url", by default the
 * server replacement on this machine's loopback. It ends with "/".
 */
public class HttpConstant {
    public static final String BASE_URL = System.getProperty("hookup.base_url", "http://127.0.0.1:18480/");
}
