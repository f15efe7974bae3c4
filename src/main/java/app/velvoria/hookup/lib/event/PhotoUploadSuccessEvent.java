package app.velvoria.hookup.lib.event;

/**
 * The user's photo was uploaded from the library or the camera.
 */
public class PhotoUploadSuccessEvent {
    /** The caller code of the picker (25: a moment) and where the photo goes ("moment"). */
    public int code;
    public String uploadPhotoFrom;
    /** The cropped picture that was uploaded, if the selector kept one; the receiver recycles it. */
    public android.graphics.Bitmap cropedBitmap;
}
