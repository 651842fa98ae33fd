/*
 * Runs tasks on one cached pool created on first use. onDestroy interrupts its tasks and drops the
 * pool, and a later execute builds a fresh one.
 */
package com.ixbetro.shell.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shell's worker threads, stopped when the activity is destroyed.
 */
public class ThreadMgr {
    private static ExecutorService _pool;

    public static synchronized void execute(Runnable runnable) {
        if (_pool == null) {
            _pool = Executors.newCachedThreadPool();
        }
        _pool.execute(runnable);
    }

    public static synchronized void onDestroy() {
        if (_pool != null) {
            // Running tasks are interrupted, not awaited.
            _pool.shutdownNow();
            _pool = null;
        }
    }
}
