/*
 * Callers of these methods share greenrobot's default bus. Register and unregister check
 * isRegistered first. Post reaches only the subscribers registered at that moment.
 */
package app.file;

import org.greenrobot.eventbus.EventBus;

/** The default EventBus: registering twice or unregistering an unregistered subscriber is harmless. */
public final class EventBusUtils {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
