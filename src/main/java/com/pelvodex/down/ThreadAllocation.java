/*
 * Splits a download of known size into up to three byte ranges, fetches each on the given pool
 * into its own part file, and joins the parts in order into the save file. The part threads share
 * the done counter and the cancelled flag, and cancel only ends their read loops. The bean's size
 * and save file, and the listener, must be set before startDown.
 */
package com.pelvodex.down;

import android.content.Context;
import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.listener.ListenerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads the file in {@link #PARTS} ranges at once, each into its own part file beside the save
 * file (so a later start goes on where a part stopped), then joins the parts into the save file.
 */
public class ThreadAllocation {
    private static final int PARTS = 3;

    private final UrlManager um;
    private final SpeedManager sm;
    private final Downloader downloader;
    private final DownBean bean;
    private final AtomicLong done = new AtomicLong();
    private ListenerManager listener;
    private volatile boolean cancelled = false;

    public ThreadAllocation(Context context, UrlManager um, DataStorageManager dsm, SpeedManager sm, Downloader downloader, DownBean bean) {
        this.um = um;
        this.sm = sm;
        this.downloader = downloader;
        this.bean = bean;
    }

    public void setListener(ListenerManager listener) {
        this.listener = listener;
    }

    /** Returns when every part is done, or cancelled; a part that failed gives error type 3 and is thrown. */
    public void startDown(ExecutorService pool) throws Exception {
        long size = bean.getSize();
        // Rounds up so the ranges cover the file: size 10 gives partSize 4 and ranges 0-3, 4-7,
        // 8-9; size 2 gives two one-byte parts; size 0 gives none, which leaves an empty save
        // file.
        long partSize = (size + PARTS - 1) / PARTS;
        List<File> parts = new ArrayList<>();
        List<Future<?>> futures = new ArrayList<>();
        for (long from = 0; from < size; from += partSize) {
            File part = new File(bean.getSaveFile().getPath() + ".part" + parts.size());
            long start = from;
            long end = Math.min(size, from + partSize) - 1;
            parts.add(part);
            // Bytes a part file already holds count as done, so progress resumes where an earlier
            // run stopped.
            done.addAndGet(part.length());
            futures.add(pool.submit(() -> {
                downPart(part, start, end);
                return null;
            }));
        }
        Exception failed = null;
        for (Future<?> f : futures) {
            try {
                f.get();
            } catch (ExecutionException e) {
                // Every future is awaited before anything is decided, so no part thread is still
                // writing when the join starts; a later failure replaces an earlier one.
                failed = (Exception) e.getCause();
            }
        }
        // A cancel keeps the part files and skips the join, so the next start resumes them.
        if (cancelled) {
            return;
        }
        if (failed != null) {
            bean.setErrorType(3);
            throw failed;
        }
        // Parts are copied in range order, and they are deleted only after the whole join has
        // succeeded.
        try (OutputStream out = new FileOutputStream(bean.getSaveFile())) {
            for (File part : parts) {
                Files.copy(part.toPath(), out);
            }
        }
        for (File part : parts) {
            part.delete();
        }
    }

    private void downPart(File part, long start, long end) throws Exception {
        // Resumes after the bytes already in the file: with range 0-3 and 2 bytes kept it asks for
        // 2-3, and a full part asks for nothing.
        long from = start + part.length();
        if (from > end) {
            return;
        }
        HttpURLConnection c = um.getRange(from, end);
        byte[] buf = new byte[8192];
        try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part, true)) {
            for (int n; !cancelled && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                sm.limit(n);
                listener.onDownProgress(downloader, done.addAndGet(n), bean.getSize());
            }
        } finally {
            c.disconnect();
        }
        // A stream that ended early, or gave more than the range, fails the part, which startDown
        // reports as error type 3; a cancelled part is not checked.
        if (!cancelled && start + part.length() != end + 1) {
            throw new IOException(part + " ends at " + (start + part.length()) + " instead of " + (end + 1));
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
