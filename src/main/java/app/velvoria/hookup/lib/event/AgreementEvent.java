package app.velvoria.hookup.lib.event;

/**
 * The member's answer on a legal page: type names the page (service agreement or privacy
 * policy), isAgreed whether the member agreed to it.
 */
public class AgreementEvent {
    public String type;
    public boolean isAgreed;

    public AgreementEvent(String type, boolean isAgreed) {
        this.type = type;
        this.isAgreed = isAgreed;
    }
}
