/*
 * Contract for keeping observers per integer market type and pushing updates to the observers
 * registered for a type.
 */
package com.zaltenia.marketlibrary.observer;

public interface MarketObserverChanger {
    void notifyObserver(int marketType, Object... args);

    void registerObserver(MarketObserver marketObserver, int marketType);

    void removeObserver(MarketObserver marketObserver, int marketType);
}
