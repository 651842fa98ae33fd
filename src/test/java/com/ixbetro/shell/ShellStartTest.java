/*
 * Robolectric tests of the shell's start on the Lua.SCREEN landscape screen: the logo animations,
 * the small-screen dialog, closing the logo, registering the game callback, the back key and exit.
 * Each test starts the app with Lua.launch, which resets the shell's static state. Tests drive the
 * app with game commands through Lua.call and a clock advanced in 16 ms frames by Lua.idle and
 * Lua.idleFor. What the game got is read from Lua.received.
 */
package com.ixbetro.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.ixbetro.shell.kkk.KkkwanBaseActivity;
import com.ixbetro.shell.services.AlarmReceiver;
import com.ixbetro.shell.utils.AlarmUtil;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.GameApi;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Lua.SCREEN)
public class ShellStartTest {

    @Test
    public void launchFadesLogo1ThenPulsesLogo3() throws Exception {
        KkkwanBaseActivity activity = Lua.launch();
        View logo = activity.getLogoView();
        assertEquals(View.VISIBLE, logo.getVisibility());
        Animation fadeIn = logo.getAnimation();
        assertNotNull(fadeIn);
        // With 3.5 s of frames the fade-in ends and the next animation starts. That animation
        // should repeat 10000 times in REVERSE mode, going back and forth, with no dialog on this
        // full-size screen.
        Lua.idleFor(3500);
        Animation pulse = logo.getAnimation();
        assertEquals(10000, pulse.getRepeatCount());
        assertEquals(Animation.REVERSE, pulse.getRepeatMode());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
    }

    @Test
    @Config(qualifiers = "w480dp-h320dp-land-mdpi")
    public void smallScreenGetsTheForbidDialog() throws Exception {
        KkkwanBaseActivity activity = Lua.launch();
        Lua.idleFor(3500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Pressing the positive button is expected to finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Lua.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeLogoTellsTheGame() throws Exception {
        KkkwanBaseActivity activity = Lua.launch();
        Lua.register();
        // ToShell_ToCloseLogo answers "" at once. The close runs on the clock, so 6 s of frames
        // pass before the logo must be GONE and the game told ToGame_LogoClosed.
        assertEquals("", Lua.call("ToShell_ToCloseLogo", ""));
        Lua.idleFor(6000);
        assertEquals(View.GONE, activity.getLogoView().getVisibility());
        assertTrue(Lua.received().contains("ToGame_LogoClosed@BR@"));
    }

    @Test
    public void registeringStartsTheGameOnceAndRunsTheStartUp() throws Exception {
        Lua.launch();
        Lua.register();
        // A second register must not send ToGame_StartUp again.
        Lua.register();
        assertEquals(1, Collections.frequency(Lua.received(), "ToGame_StartUp@BR@"));
        // The preload list comes from the network on another thread, so it is awaited.
        Lua.await(() -> !PreLoad.getListJson().isEmpty());
        assertTrue(PreLoad.getListJson().contains("\"https\":true"));
        assertEquals("1", PreLoad.getResUrlServerId());
        String uuid = com.ixbetro.shell.Config.getInstance().uuid;
        // The start-up is also expected to send an "installed" stat for this device's uuid.
        Lua.await(() -> GameApi.stats().stream().anyMatch(p -> "installed".equals(p.get("action")) && uuid.equals(p.get("uuid"))));
    }

    @Test
    public void backKeyReachesTheRendererOnTheGlThread() throws Exception {
        KkkwanBaseActivity activity = Lua.launch();
        // onKeyDown claims the back key but hands it to the renderer through the GL thread.
        // keysDown is still empty right after and holds the key only once a frame has run.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        List<Integer> keys = activity.getGLSurfaceView().getCocos2dxRenderer().keysDown;
        assertTrue(keys.isEmpty());
        Lua.idle();
        assertEquals(Collections.singletonList(KeyEvent.KEYCODE_BACK), keys);
    }

    @Test
    public void exitGoesThroughTheChannelAndFinishes() throws Exception {
        KkkwanBaseActivity activity = Lua.launch();
        Lua.register();
        // One alarm is scheduled first so the test can see that exit cancels it.
        AlarmUtil.createAlarm(activity, 1, 60, "name", "description", AlarmReceiver.broadcast_action);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        Lua.call("ToShell_Exit", "");
        Lua.idleFor(100);
        // Exit is expected to finish with no confirmation dialog and to ask the game for its local
        // notification data on the way.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(Lua.received().contains("ToGame_GetLocalNotificationData@BR@"));
    }
}
