package app.velvoria.hookup.lib.event;

/** Posted when the user's avatar changed; the flag tells whether it is waiting for approval. */
public class AvatarUpdatedEvent {
    public boolean isPending;

    public AvatarUpdatedEvent(boolean isPending) {
        this.isPending = isPending;
    }
}
