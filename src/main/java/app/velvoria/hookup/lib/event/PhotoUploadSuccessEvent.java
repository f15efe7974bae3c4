package app.velvoria.hookup.lib.event;

/**
 * The user's photo was uploaded from the library or the camera.
 */
public class PhotoUploadSuccessEvent {
}
