package app.velvoria.hookup.lib.event;

/** Posted when the user's album changed (a photo deleted, moved or its caption edited). */
public class PhotoUpdateEvent {
}
