package app.velvoria.hookup.spark.event;

/** Whether the next pass is still the user's first one. */
public class LetsmeetIsfirstlikeEvent {
    public boolean isFirstDislike;

    public LetsmeetIsfirstlikeEvent(boolean isFirstDislike) {
        this.isFirstDislike = isFirstDislike;
    }
}
