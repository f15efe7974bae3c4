package app.velvoria.hookup.lib.event;

/**
 * Posted when the user agreed to open their profile for Let's meet; needRequestHttp tells whether
 * the privacy change still has to be sent to the server.
 */
public class LetsMeetOpenProfileEvent {
    private boolean needRequestHttp;

    public LetsMeetOpenProfileEvent(boolean needRequestHttp) {
        this.needRequestHttp = needRequestHttp;
    }

    public boolean getNeedRequestHttp() {
        return needRequestHttp;
    }
}
