package app.velvoria.hookup.lib.event;

/** Posted when the user opened their profile to everyone (no longer hidden). */
public class OpenProfileEvent {
}
