package app.velvoria.hookup.lib.event;

/**
 * The user's photo was uploaded from the library or the camera.
 */
public class PhotoUploadSuccessEvent {
    /** The cropped picture that was uploaded, if the selector kept one; the receiver recycles it. */
    public android.graphics.Bitmap cropedBitmap;
}
