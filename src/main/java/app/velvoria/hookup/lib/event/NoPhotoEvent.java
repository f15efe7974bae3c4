package app.velvoria.hookup.lib.event;

/** Posted when the user's last photo was deleted. */
public class NoPhotoEvent {
}
