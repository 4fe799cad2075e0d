/*
 * Holds a single cached thread pool, created when the class loads, and hands the same instance to
 * every caller.
 */
package com.qualeno.framework.rx;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One cached thread pool that the app's background work shares.
 */
public final class ThreadPoolShared {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadPoolShared() {
    }

    public static ExecutorService getExecutorService() {
        return EXECUTOR;
    }
}
