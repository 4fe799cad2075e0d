/*
 * Holds the listener and the screen's lifecycle provider it is built with, both fixed for the
 * manager's life.
 */
package com.qualeno.meepo.favorite;

import com.trello.rxlifecycle.ActivityLifecycleProvider;

/**
 * The user's favourite stocks for a v2 screen, reporting to its listener (none given here) for as
 * long as the screen lives.
 */
public class StockFavoriteManager {
    private final Object listener;
    private final ActivityLifecycleProvider lifecycleProvider;

    public StockFavoriteManager(Object listener, ActivityLifecycleProvider lifecycleProvider) {
        this.listener = listener;
        this.lifecycleProvider = lifecycleProvider;
    }
}
