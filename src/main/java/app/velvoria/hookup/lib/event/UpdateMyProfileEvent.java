package app.velvoria.hookup.lib.event;

/**
 * Posted when the signed-in user's profile changed: key names the field ("looking_for", or empty
 * for several), value its new value (may be empty).
 */
public class UpdateMyProfileEvent {
    public String key;
    public String value;

    public UpdateMyProfileEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
