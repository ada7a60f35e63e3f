/*
 * Runs tasks on one static fixed pool of four threads created at class load; extra tasks wait in
 * the pool's queue.
 */
package com.obdetec.mrd.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutors {

    private static ExecutorService threadPool;

    private static final int THREAD_NUMBER = 4;

    static {

        threadPool = Executors.newFixedThreadPool(THREAD_NUMBER);
    }

    public static void doAsync(Runnable task) {

        threadPool.execute(task);
    }
}
