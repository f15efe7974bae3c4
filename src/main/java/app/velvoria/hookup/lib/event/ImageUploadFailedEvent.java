package app.velvoria.hookup.lib.event;

/**
 * A photo upload failed. PHTOT_FROM tells who reports it: 1 when the upload came from
 * AddPhotoActivity, which shows the failure itself; the main screen reports the others.
 */
public class ImageUploadFailedEvent {
    public static int PHTOT_FROM;
}
