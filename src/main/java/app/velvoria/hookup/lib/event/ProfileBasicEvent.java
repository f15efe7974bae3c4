package app.velvoria.hookup.lib.event;

/** Posted when a basic text of the user's profile (e.g. about me) was saved. */
public class ProfileBasicEvent {
    public ProfileBasicEnum type;
    public String value;

    public ProfileBasicEvent(ProfileBasicEnum type, String value) {
        this.type = type;
        this.value = value;
    }

    public enum ProfileBasicEnum {
        AboutMe
    }
}
