/*
 * Wraps the default EventBus. Register and unregister check isRegistered first, so calling either
 * twice for one subscriber changes nothing the second time.
 */
package app.velvoria.hookup.lib.utils;

import org.greenrobot.eventbus.EventBus;

/** The app's event bus calls. */
public class EventUtils {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void registerEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
