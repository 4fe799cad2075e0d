/*
 * One thread pool, sized at class load from the processor count, is shared by every caller of
 * getExecutor.
 */
package com.zaltenia.marketlibrary.network;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

    private static int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * For N processors there are 2N core threads and a 16N-task queue. Extra threads up to 4N
     * start only once the queue is full, and tasks arriving after that are silently discarded.
     */
    private static ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(CPU_COUNT * 2,
            CPU_COUNT * 4,
            60,
            TimeUnit.SECONDS, new LinkedBlockingDeque<>(CPU_COUNT * 16), new ThreadPoolExecutor.DiscardPolicy());

    public static ThreadPoolExecutor getExecutor() {
        return EXECUTOR;
    }
}
