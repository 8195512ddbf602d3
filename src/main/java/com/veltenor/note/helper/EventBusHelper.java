package com.veltenor.note.helper;

import com.veltenor.note.library.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class EventBusHelper {
    /**
     * Installs the default bus with the subscriber index app.eventbus.index.SubscriberIndex, which
     * names the screens' handlers, so registering looks them up there instead of by reflection.
     * The index is loaded by name because it names every subscribing screen; classes it does not
     * list are still found by reflection. The first call in a process installs the bus.
     */
    public static void init() {
        EventBusBuilder builder = EventBus.builder();
        try {
            builder.addIndex((SubscriberInfoIndex) Class.forName("app.eventbus.index.SubscriberIndex").newInstance());
        } catch (ReflectiveOperationException e) {
            LogUtils.info("EventBusHelper", "no subscriber index: " + e);
        }
        try {
            builder.installDefaultEventBus();
        } catch (EventBusException alreadyInstalled) {
            // The default bus already exists in this process and keeps serving.
        }
    }

    public static boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Checks registration first, so a subscriber already reported as registered is not passed
     * again. Repeated calls for the same subscriber are therefore harmless.
     */
    public static void registerIfAbsent(Object subscriber) {
        if (!isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void removeAllStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    public static <T> T removeStickyEventOfType(Class<T> eventType) {
        return EventBus.getDefault().removeStickyEvent(eventType);
    }

    public static boolean clearStickyEvent(Object event) {
        return EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Screens pass themselves here when they close, so a registered subscriber is unregistered;
     * any other object is removed as a sticky event.
     */
    public static void removeStickyEvent(Object event) {
        if (isRegistered(event)) {
            EventBus.getDefault().unregister(event);
        } else {
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
}
