package app.velvoria.hookup.lib.event;

/** Marker of the events posted on the EventBus. */
public interface BaseEvent {
}
