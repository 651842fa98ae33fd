/*
 * Runs Downloader end to end against the local server that StandInServer starts once for the
 * class, and checks the order of the listener callbacks. Each test starts a download through
 * download() and then blocks in Events.await until the expected final event arrives or 20 seconds
 * pass. The download's threads and the test thread meet on the Events monitor, through add's
 * notifyAll and await's wait.
 */
package com.pelvodex.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.bean.Task;
import com.pelvodex.down.listener.ListenerManager;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    /**
     * Every download URL in these tests is built on this address, so it has to be where
     * StandInServer serves.
     */
    private static final String HOST = "http://127.0.0.1:18080";

    @BeforeClass
    public static void server() throws Exception {
        standin.StandInServer.start();
    }

    /** Records the events by name; cancels on the first progress when asked to. */
    static class Events extends ListenerManager {
        final List<String> list = new ArrayList<>();
        /**
         * Set before start(). When true, each onDownProgress call cancels the downloader from
         * inside the callback.
         */
        boolean cancelOnProgress;

        synchronized void add(String event) {
            // A repeated progress event is kept only once, so the expected lists stay the same
            // however many progress reports arrive. Every other event is added each time, and the
            // retry test relies on that for its repeated first, start and error entries.
            if (!list.contains(event) || !event.equals("progress")) {
                list.add(event);
            }
            notifyAll();
        }

        synchronized List<String> await(String last) throws InterruptedException {
            // wait(500) releases the monitor so add can run, and the loop checks the event and the
            // 20 s deadline again after each wake or timeout. If time runs out, the assert fails
            // and shows the list seen so far.
            long end = System.currentTimeMillis() + 20000;
            while (!list.contains(last) && System.currentTimeMillis() < end) {
                wait(500);
            }
            assertTrue(list + " lacks " + last, list.contains(last));
            return list;
        }

        @Override public void onAppDownFirst(Downloader d) { add("first"); }
        @Override public void onDownStart(Downloader d) { add("start"); }
        @Override public void onDownProgress(Downloader d, long done, long size) {
            add("progress");
            if (cancelOnProgress) {
                d.cancel();
            }
        }
        @Override public void onVerifyMd5Success(Downloader d) { add("md5 ok"); }
        @Override public void onVerifyMd5Fail(Downloader d) { add("md5 fail"); }
        @Override public void onDownCanceled(Downloader d, Task t) { add("canceled"); }
        /**
         * rest and type go into the recorded name, so the retry test sees error 2 1, then error 1
         * 1, then error 0 1.
         */
        @Override public void onDownError(Downloader d, int rest, int type) { add("error " + rest + " " + type); }
    }

    private static Events download(DownBean bean, boolean cancelOnProgress, String last) throws Exception {
        Events events = new Events();
        events.cancelOnProgress = cancelOnProgress;
        new Downloader(RuntimeEnvironment.getApplication(), new Task(bean), events).start();
        events.await(last);
        return events;
    }

    @Test
    public void downloadsInPartsThroughRedirectAndVerifies() throws Exception {
        DownBean bean = new DownBean("game", 1, HOST + "/redirect/300000/game.apk", 0);
        Events events = download(bean, false, "md5 ok");
        assertEquals(List.of("first", "start", "progress", "md5 ok"), events.list);
        // After the 302, the bean holds the final /files/ URL instead of the /redirect/ one it was
        // given.
        assertEquals(HOST + "/files/300000/game.apk", bean.getLink());
        assertEquals(300000, bean.getSaveFile().length());
    }

    @Test
    public void wholeLocalFileGoesStraightToTheCheck() throws Exception {
        download(new DownBean("game", 1, HOST + "/files/300000/game.apk", 0), false, "md5 ok");
        Events again = download(new DownBean("game", 1, HOST + "/files/300000/game.apk", 0), false, "md5 ok");
        assertEquals(List.of("start", "md5 ok"), again.list);
    }

    @Test
    public void changedLocalFileFailsTheCheck() throws Exception {
        DownBean bean = new DownBean("game", 1, HOST + "/files/300000/game.apk", 0);
        download(bean, false, "md5 ok");
        // Flips the lowest bit of the byte at offset 1000 and keeps the length at 300000, so only
        // the md5 check can notice the change.
        try (RandomAccessFile f = new RandomAccessFile(bean.getSaveFile(), "rw")) {
            f.seek(1000);
            int b = f.read();
            f.seek(1000);
            f.write(b ^ 1);
        }
        Events again = download(new DownBean("game", 1, HOST + "/files/300000/game.apk", 0), false, "md5 fail");
        assertEquals(List.of("start", "md5 fail"), again.list);
    }

    @Test
    public void cancelStopsTheDownloadAndStartResumes() throws Exception {
        DownBean bean = new DownBean("big", 1, HOST + "/files/600000/big.zip", 0);
        Events events = download(bean, true, "canceled");
        // Cancelling from the first progress callback leaves an empty save file. Running the same
        // bean again then completes all 600000 bytes.
        assertEquals(List.of("first", "start", "progress", "canceled"), events.list);
        assertEquals(0, bean.getSaveFile().length());
        download(bean, false, "md5 ok");
        assertEquals(600000, bean.getSaveFile().length());
    }

    @Test
    public void failingServerIsRetriedWhileTheRestNumberAllows() throws Exception {
        Events events = download(new DownBean("bad", 1, HOST + "/fail/bad.apk", 2), false, "error 0 1");
        // Gives any event after error 0 1 time to arrive, so a fourth attempt would show up in the
        // list.
        Thread.sleep(300);
        // nothing of the file is kept before the connect fails, so each try is a first download
        assertEquals(List.of("first", "start", "error 2 1", "first", "start", "error 1 1", "first", "start", "error 0 1"), events.list);
    }
}
