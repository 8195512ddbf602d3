package com.veltenor.note.helper;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    public static void init() {
    }

    public static boolean isRegistered(Object subscriber) {
        return EventBus.f().o(subscriber);
    }

    public static void post(Object event) {
        EventBus.f().q(event);
    }

    public static void postSticky(Object event) {
        EventBus.f().t(event);
    }

    /**
     * Checks registration first, so a subscriber already reported as registered is not passed
     * again. Repeated calls for the same subscriber are therefore harmless.
     */
    public static void registerIfAbsent(Object subscriber) {
        if (!isRegistered(subscriber)) {
            EventBus.f().v(subscriber);
        }
    }

    public static void removeAllStickyEvents() {
        EventBus.f().w();
    }

    public static <T> T getStickyEvent(Class<T> eventType) {
        return EventBus.f().x(eventType);
    }

    public static boolean hasSubscriber(Object subscriber) {
        return EventBus.f().y(subscriber);
    }

    public static void removeStickyEvent(Object event) {
        EventBus.f().A(event);
    }
}
