package app.velvoria.hookup.lib.event;

/** Posted when the order of the user's photos changed; photoType 0 is the public album. */
public class EditPhotoOrderEvent {
    public int photoType;

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }
}
