/*
 * Empty marker event that carries no data.
 */
package app.velvoria.hookup.browse.Event;

import app.velvoria.hookup.lib.event.BaseEvent;

public class NearBySortChangeEvent implements BaseEvent {
}
