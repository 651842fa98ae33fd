package com.pelvodex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work, such as requests and image downloads, off the main thread.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
