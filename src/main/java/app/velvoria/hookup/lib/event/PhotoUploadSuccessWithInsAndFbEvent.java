package app.velvoria.hookup.lib.event;

/**
 * The user's photo was imported from Instagram or Facebook.
 */
public class PhotoUploadSuccessWithInsAndFbEvent {
}
