package app.velvoria.hookup.lib.event;

/**
 * The user's photo was uploaded from the library or the camera.
 */
public class PhotoUploadSuccessEvent {

    /** Which screen asked for the upload ("letmeet": Let's meet), or null. */
    public String uploadPhotoFrom;
}
