package app.velvoria.hookup.lib.constant.im;

/** The kinds of chat message; toString() is the value a message carries and Realm stores. */
public class MsgType {
    public enum TYPE {
        CHAT, IMAGE, WINK, MATCH_SUCCESS, ALBUM_REQUEST, ALBUM_ACCEPT, EMAIL, RETRACTED,
        ADD_FREE_MEMBERSHIP, SYSINFO, WINK_BEEN_DELETED
    }
}
