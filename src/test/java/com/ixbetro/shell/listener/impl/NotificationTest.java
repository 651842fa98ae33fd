/*
 * Tests the local notification commands. The game's JSON list becomes AlarmManager entries, and
 * AlarmReceiver posts a notification when an alarm fires. A separate flow shows a delayed storage
 * permission dialog and reports back to the game with ToGame_PermissionCall only when the
 * permission is granted. Alarms are fired and timed by hand, because Robolectric neither fires
 * them nor runs delayed work on its own.
 */
package com.ixbetro.shell.listener.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixbetro.shell.Lua;
import com.ixbetro.shell.kkk.KkkwanBaseActivity;
import com.ixbetro.shell.services.AlarmReceiver;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Lua.SCREEN)
public class NotificationTest {
    /**
     * time is given here as the string "60" and in the second item as the number 3600; both are
     * read as seconds.
     */
    private static final String ITEM = "{\"description\":\"体力已满\",\"time\":\"60\",\"name\":\"体力\",\"index\":1}";
    private KkkwanBaseActivity activity;
    private AlarmManager alarms;

    @Before
    public void start() throws Exception {
        activity = Lua.launch();
        alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void theGamesDataIsScheduledAndAnEmptyCallCancelsIt() {
        // now is taken before the call, so each delay is at least time times 1000. The 1000 ms
        // upper slack covers the time the call itself takes.
        long now = System.currentTimeMillis();
        Lua.call("ToShell_SendLocalNotificationData",
                "[" + ITEM + ",{\"description\":\"活动开始\",\"time\":3600,\"name\":\"活动\",\"index\":2}]");
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // The order of scheduled alarms is not assumed, so the two delays are sorted. For example,
        // time 60 gives a delay of about 60,000 ms and 3600 gives about 3,600,000 ms.
        long[] delays = {scheduled.get(0).getTriggerAtMs() - now, scheduled.get(1).getTriggerAtMs() - now};
        Arrays.sort(delays);
        assertTrue(delays[0] >= 60_000 && delays[0] < 61_000);
        assertTrue(delays[1] >= 3_600_000 && delays[1] < 3_601_000);
        // An empty argument cancels every alarm the earlier call scheduled.
        Lua.call("ToShell_SendLocalNotificationData", "");
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void aFiredAlarmShowsItsItemAndOtherBroadcastsShowNothing() throws Exception {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A broadcast with another action reaching the receiver must post nothing. Lua.idle runs
        // the queued work before the check.
        activity.sendBroadcast(new Intent("other.action").setClass(activity, AlarmReceiver.class));
        Lua.idle();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        Lua.call("ToShell_SendLocalNotificationData", "[" + ITEM + "]");
        // Fires the alarm's PendingIntent by hand.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        Lua.idle();
        // The notification id is the item's index, 1.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("体力", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("体力已满", shown.extras.getString(Notification.EXTRA_TEXT));
        // The small icon is the application's own icon.
        assertEquals(activity.getApplicationInfo().icon, shown.getSmallIcon().getResId());
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void grantingTheStorageRequestTellsTheGameAndRefusingDoesNot() throws Exception {
        Lua.register();
        ShadowActivity shadow = shadowOf(activity);
        Lua.call("ToShell_RequestPermission", "");
        // The dialog does not exist at 900 ms but does by 1100 ms, so it is shown after a delay
        // between the two.
        Lua.idleFor(900);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Lua.idleFor(200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Refusing in the dialog closes it and makes no system permission request.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Lua.idle();
        assertFalse(dialog.isShowing());
        assertNull(shadow.getLastRequestedPermission());

        Lua.call("ToShell_RequestPermission", "");
        Lua.idleFor(1100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Lua.idle();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // A denied result sends nothing to the game.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        Lua.idleFor(100);
        assertFalse(Lua.received().contains("ToGame_PermissionCall@BR@"));
        // The app's permission state is granted before the granted result is delivered, as a real
        // grant would leave it.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Lua.await(() -> Lua.received().contains("ToGame_PermissionCall@BR@"));
    }
}
