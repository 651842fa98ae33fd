/*
 * Process-wide list of subscribers held in a single shared instance. It only records who
 * registered; no delivery is done here.
 */
package com.pelvodex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the registered subscribers; every ZeusBaseActivity registers while it lives.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    /**
     * Copy-on-write lets registrations and removals from different threads run while the list is
     * being iterated.
     */
    private final List<Object> subscribers = new CopyOnWriteArrayList<Object>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        // The contains check uses equals, so registering the same object twice keeps only one
        // entry.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }
}
