package app.velvoria.hookup.lib.event;

/**
 * The moment notifications were read or changed: the moments badge is counted again.
 */
public class MomentNotificationsUpdatedEvent {
}
