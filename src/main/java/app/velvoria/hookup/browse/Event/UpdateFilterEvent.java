/*
 * Empty marker event; LocationFilterActivity posts it after saving a changed region, and
 * FilterActivity reloads its location label when it arrives.
 */
package app.velvoria.hookup.browse.Event;

import app.velvoria.hookup.lib.event.BaseEvent;

public class UpdateFilterEvent implements BaseEvent {
}
