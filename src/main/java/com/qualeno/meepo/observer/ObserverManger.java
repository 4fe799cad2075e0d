/*
 * Keeps one manager per channel name in a static map, creating it on first request. Each manager
 * keeps its own ordered list of observers and calls update on each with the object passed to
 * notifyObserver.
 */
package com.qualeno.meepo.observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One observed channel per name: screens register on a channel and whoever notifies it calls each
 * of them.
 */
public class ObserverManger implements ObserverChanger {

    private static final Map<String, ObserverManger> channels = new HashMap<>();
    private final List<Observer> observers = new ArrayList<>();

    /**
     * Synchronized so that two threads asking for a new name get the same manager; the observer
     * list itself has no locking.
     */
    public static synchronized ObserverManger getInstance(String channel) {
        ObserverManger manager = channels.get(channel);
        if (manager == null) {
            manager = new ObserverManger();
            channels.put(channel, manager);
        }
        return manager;
    }

    @Override
    public void registerObserver(Observer observer) {
        // Registering the same observer twice keeps only one entry.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public void notifyObserver(Object obj) {
        // Iterates over a copy, so an observer may remove itself or others during update without
        // breaking the loop; an observer removed mid-loop still gets this notification.
        for (Observer observer : new ArrayList<>(observers)) {
            observer.update(obj);
        }
    }
}
