package app.velvoria.hookup.lib.event;

/** Posted when the user winked at a member. */
public class UserWinkEvent {
}
