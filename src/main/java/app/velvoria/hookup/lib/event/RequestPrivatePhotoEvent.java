package app.velvoria.hookup.lib.event;

/** Posted after the user asked a member for access to the private album. */
public class RequestPrivatePhotoEvent {
}
