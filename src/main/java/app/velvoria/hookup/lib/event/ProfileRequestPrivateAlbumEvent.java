package app.velvoria.hookup.lib.event;

/** Posted from the photo gallery: the member was unblocked there (isUnblocked) to ask for photos. */
public class ProfileRequestPrivateAlbumEvent {
    public String userId;
    public boolean isUnblocked;

    public ProfileRequestPrivateAlbumEvent(String userId, boolean isUnblocked) {
        this.userId = userId;
        this.isUnblocked = isUnblocked;
    }
}
