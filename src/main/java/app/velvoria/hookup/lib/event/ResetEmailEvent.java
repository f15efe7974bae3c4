package app.velvoria.hookup.lib.event;

/**
 * The signed-in member's email was changed (and is not verified yet).
 */
public class ResetEmailEvent {
}
