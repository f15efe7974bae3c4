package app.velvoria.hookup.message.model;

/** A message of a chat room (the recall popup's other kind); chat rooms are not in this app. */
public class RoomMsg {
}
