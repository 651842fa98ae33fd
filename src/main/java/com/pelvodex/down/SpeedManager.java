package com.pelvodex.down;

/** Holds the downloads' speed under {@link #maxSpeed} bytes a second (0: no limit). */
public class SpeedManager {
    public static volatile long maxSpeed = 0;

    private final long begin = System.currentTimeMillis();
    private long bytes;

    /** Counts the bytes just read and waits until they fit in the speed limit. */
    public void limit(int read) throws InterruptedException {
        long max = maxSpeed;
        long wait;
        synchronized (this) {
            bytes += read;
            wait = max <= 0 ? 0 : bytes * 1000 / max - (System.currentTimeMillis() - begin);
        }
        if (wait > 0) {
            Thread.sleep(wait);
        }
    }
}
