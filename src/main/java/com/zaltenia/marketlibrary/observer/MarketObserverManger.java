/*
 * Process-wide registry that maps each integer market type to its observers and pushes updates to
 * them. Registering, removing and notifying all hold the map's monitor, so they never overlap. A
 * type whose list becomes empty is dropped, so any key present has at least one observer.
 */
package com.zaltenia.marketlibrary.observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 行情观察者管理者
 */
public class MarketObserverManger implements MarketObserverChanger {
    private final HashMap<Integer, ArrayList<MarketObserver>> observers = new HashMap<>();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MarketObserverManger Instance;

    public static MarketObserverManger getInstance() {
        if (null == Instance) {
            synchronized (MarketObserverManger.class) {
                if (null == Instance) {
                    Instance = new MarketObserverManger();
                }
            }
        }
        return Instance;
    }

    @Override
    public void notifyObserver(int marketType, Object... args) {
        try {
            synchronized (observers) {
                if (observers.get(marketType) != null) {
                    // Looping over a copy means an observer that registers or removes itself in
                    // its callback does not disturb the loop. The lock is reentrant, so such a
                    // call from the same thread is allowed.
                    ArrayList<MarketObserver> copy = new ArrayList<>(observers.get(marketType));
                    if (!copy.isEmpty()) {
                        for (MarketObserver copy_mem : copy) {
                            // args is passed on as the same array, not wrapped again. An exception
                            // from one observer skips the remaining observers and is only printed
                            // by the catch below.
                            copy_mem.marketQuoteUpdate(marketType, args);
                        }

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void registerObserver(MarketObserver marketObserver, int marketType) {
        synchronized (observers) {
            ArrayList<MarketObserver> marketObservers = observers.get(marketType);
            if (marketObservers == null) {
                observers.put(marketType, marketObservers = new ArrayList<>());
            }

            // contains uses equals, so registering the same observer twice for a type keeps a
            // single entry.
            if (marketObservers.contains(marketObserver)) {
                return;
            }
            marketObservers.add(marketObserver);
        }
    }

    @Override
    public void removeObserver(MarketObserver marketObserver, int marketType) {
        synchronized (observers) {
            ArrayList<MarketObserver> marketObservers = observers.get(marketType);
            if (marketObservers != null) {
                marketObservers.remove(marketObserver);
                if (marketObservers.size() == 0) {
                    observers.remove(marketType);
                }
            }
        }
    }

    public void removeObserver(MarketObserver mo) {
        synchronized (observers) {
            List<Integer> mList = new ArrayList<>();
            for (int key : observers.keySet()) {
                ArrayList<MarketObserver> ma = observers.get(key);
                for (MarketObserver m : ma) {
                    // This match uses identity, while the removal it delegates to matches with
                    // equals.
                    if (m == mo) {
                        mList.add(key);
                    }
                }
            }

            // Keys are collected first because removeObserver may delete map entries, which would
            // break the keySet loop above.
            for (int key : mList) {
                removeObserver(mo, key);
            }
        }
    }

    public void registerObserver(MarketObserver marketObserver, int... markets) {
        synchronized (observers) {
            for (int i = 0; i < markets.length; i++) {
                registerObserver(marketObserver, markets[i]);
            }
        }
    }

}
