/*
 * Tests the update and reporting commands. start() launches the game and waits until the install
 * record is saved. It then notes how many statistics posts the local server already holds, so
 * arrived() counts only posts made since. The tests check those posts by their step or action, the
 * download notification and its progress text, the installer and browser intents, and how the
 * update service is bound and unbound around login and finish.
 */
package com.ixbetro.shell.listener.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixbetro.components.stat.InstalledStat;
import com.ixbetro.components.update.UpdateServiceChecker;
import com.ixbetro.shell.Lua;
import com.ixbetro.shell.kkk.KkkwanBaseActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.GameApi;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Lua.SCREEN)
public class UpdateTest {
    private static final String APK = "http://127.0.0.1:18080/apk/game.apk";
    /**
     * Index into GameApi.stats() taken at start(); posts before it belong to start-up, not to the
     * command under test.
     */
    private int from;

    /** Starts the game and waits for the install record, which the start-up steps need. */
    private KkkwanBaseActivity start() throws Exception {
        KkkwanBaseActivity activity = Lua.launch();
        Lua.register();
        com.ixbetro.shell.Config config = com.ixbetro.shell.Config.getInstance();
        // The record is keyed by uuid, game key, channel key and version "1.0" from the shell
        // config.
        Lua.await(() -> InstalledStat.isSaved(activity, config.uuid, config.Game_Key, config.QD_Key, "1.0"));
        from = GameApi.stats().size();
        return activity;
    }

    /** How many statistics posts since start() have the given value under key. */
    private long arrived(String key, String value) {
        List<Map<String, String>> stats = GameApi.stats();
        // Only the posts from index from to the end are counted, by exact match of the value under
        // key.
        return stats.subList(from, stats.size()).stream().filter(p -> value.equals(p.get(key))).count();
    }

    @Test
    public void autoDownloadFetchesShowsProgressAndInstalls() throws Exception {
        KkkwanBaseActivity activity = start();
        Lua.call("ToShell_AutoDownload", APK);
        // The download runs on its own thread and reports 19020 at its end; its progress updates wait
        // on the main thread, which then runs them one at a time, so that each shows in the notification.
        for (int i = 0; i < 400 && arrived("step", "19020") == 0; i++) {
            Thread.sleep(25);
        }
        // The wait above is capped at 400 rounds of 25 ms, about ten seconds. The main looper is
        // then stepped by hand so no progress update is skipped.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress TextView id is looked up by name from the app's resources.
        int tvProcess = activity.getResources().getIdentifier("tvProcess", "id", activity.getPackageName());
        List<String> shown = new ArrayList<>();
        // Runs main-thread tasks one at a time, at most 2000, until the notification has appeared
        // and then gone. After each task, while one notification is present, its remote view is
        // inflated and the progress text recorded.
        for (int i = 0; i < 2000 && (shown.isEmpty() || shadowOf(nm).size() == 1); i++) {
            main.runOneTask();
            if (shadowOf(nm).size() == 1) {
                shown.add(((TextView) shadowOf(nm).getAllNotifications().get(0).contentView.apply(activity, null)
                        .findViewById(tvProcess)).getText().toString());
            }
        }
        // The recorded texts form the failure message, so a missing 100% shows what was seen
        // instead.
        assertTrue(shown.toString(), shown.contains("下载中 100%"));
        // The download notification is removed once the download is done.
        assertEquals(0, shadowOf(nm).size());
        Lua.await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer reads the APK from the app's own files through the Uri that it is granted
        assertEquals("content", install.getData().getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            // The installer's content Uri must give back exactly the 64 KiB served as game.apk.
            assertArrayEquals(GameApi.apkBytes("game.apk", 64 * 1024), in.readAllBytes());
        }
        // A finished automatic download posts step 8 once and step 19020 once.
        Lua.await(() -> arrived("step", "8") == 1 && arrived("step", "19020") == 1);
    }

    @Test
    public void manualDownloadOpensTheBrowser() throws Exception {
        KkkwanBaseActivity activity = start();
        // A manual download only opens the browser on the APK address, answers an empty string and
        // posts step 7.
        assertEquals("", Lua.call("ToShell_ManualDownload", APK));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(APK, browser.getDataString());
        Lua.await(() -> arrived("step", "7") == 1);
    }

    @Test
    public void localServerIdReportsTheVersionUpdate() throws Exception {
        start();
        // The numeric updateTime arrives in the post as a string, next to the session and version
        // from the same JSON.
        Lua.call("ToShell_LocalServerId", "{\"session\":\"s9\",\"version\":\"1.2.0\",\"updateTime\":1700000000}");
        Lua.await(() -> GameApi.stats().stream().anyMatch(p -> "versionUpdate".equals(p.get("action")) && "s9".equals(p.get("session"))
                && "1.2.0".equals(p.get("curVersion")) && "1700000000".equals(p.get("updateTime"))));
    }

    @Test
    public void resourceFailuresReportTheirStep() throws Exception {
        start();
        // Each of the three resource failure commands posts step 13, so three posts are awaited.
        Lua.call("ToShell_ResoureListFail", "");
        Lua.call("ToShell_DownloadResError", "res/1/main.lua");
        Lua.call("ToShell_DownloadResMd5Error", "res/1/main.lua");
        Lua.await(() -> arrived("step", "13") == 3);
    }

    @Test
    public void startUpConnectsBridgeLoginAndEndDisconnect() throws Exception {
        KkkwanBaseActivity activity = start();
        // Once the checker reaches the waiting state, exactly one service connection is bound.
        Lua.await(() -> UpdateServiceChecker.getInstance().getServiceState() == UpdateServiceChecker.Service_State_Waiting);
        assertEquals(1, shadowOf(activity.getApplication()).getBoundServiceConnections().size());
        // The server list is sent before the SDK login, and login success is awaited before
        // identity is asked for.
        Lua.call("ToShell_ServerListResult", "{\"serversList\":[{\"id\":1,\"name\":\"一区\",\"servicesUrl\":\"http://127.0.0.1:18080/game/1/\",\"isOpenStat\":1}]}");
        Lua.call("ToShell_SdkLogin", "");
        Lua.await(() -> Lua.received().stream().anyMatch(m -> m.startsWith("ToGame_LoginSuccess")));
        // GetIdentity unbinds the first connection. Calling start() again binds a new one, which
        // finish() unbinds, making two unbound in all.
        Lua.call("ToShell_GetIdentity", "1");
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
        activity = start();
        activity.finish();
        assertEquals(2, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }
}
