package app.velvoria.hookup.lib.event;

/** Posted when the app went to the background. */
public class BackgroundEvent {
}
