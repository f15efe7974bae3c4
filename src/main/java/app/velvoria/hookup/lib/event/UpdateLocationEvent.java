package app.velvoria.hookup.lib.event;

/** Posted when the user's region changed (or was restored after a failed save). */
public class UpdateLocationEvent {
}
