package app.velvoria.hookup.lib.constant.im;

/** The states of the chat server login, as CacheUtils and IMLoginStateEvent carry them. */
public class IMType {
    public enum IMLOGINTYPE {
        SUCCESS, CONNECTION, FAIL, LOADING
    }
}
