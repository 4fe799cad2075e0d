/*
 * Subject contract for adding, removing and notifying Observer instances with payloads.
 */
package com.qualeno.meepo.observer;

public interface ObserverChanger {
    void registerObserver(Observer observer);

    void removeObserver(Observer observer);

    void notifyObserver(Object obj);
}
