package app.velvoria.hookup.lib.event;

/** The chat server login state changed (IMType.IMLOGINTYPE). */
public class IMLoginStateEvent {
    public String isState;

    public IMLoginStateEvent(String isState) {
        this.isState = isState;
    }
}
