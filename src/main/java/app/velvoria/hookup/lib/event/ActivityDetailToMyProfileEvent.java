package app.velvoria.hookup.lib.event;

/** Asks an open moment details screen to close, for the user's own profile. */
public class ActivityDetailToMyProfileEvent {
}
