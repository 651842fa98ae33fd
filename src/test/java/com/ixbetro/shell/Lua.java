package com.ixbetro.shell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.ixbetro.components.update.UpdateService;
import com.ixbetro.components.update.UpdateServiceChecker;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import standin.StandInServer;

/**
 * Plays the Lua game's part against the shell: starts the app as a fresh process would, registers
 * the game callback, sends game commands and reads what the game received.
 */
public final class Lua {
    public static final int HANDLE = 7;
    private static final long FRAME = 16;
    /** A landscape screen tall enough for the logo (700 px). */
    public static final String SCREEN = "w1280dp-h720dp-land-mdpi";

    public static <T extends Activity> T launch(Class<T> activity, Intent intent) throws Exception {
        StandInServer.start();
        // Frames run only as the clock goes on (idleFor), so the logo animations can be followed.
        ShadowChoreographer.setPaused(true);
        // The shell's static state starts empty in a new process.
        AtomicBoolean startUp = (AtomicBoolean) field(IxbetroCom.class, "_gameStartUp").get(null);
        startUp.set(false);
        field(IxbetroCom.class, "_luaFunction").set(null, 0);
        field(UpdateServiceChecker.class, "_instance").set(null, null);
        IxbetroHelper.isChangeAccount = false;
        IxbetroHelper.speexPlayer = null;
        IxbetroHelper.recorderInstance = null;
        Cocos2dxLuaJavaBridge.received.clear();
        // The host binds the update service that the manifest declares.
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UpdateService.class), service.onBind(null));
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    public static com.ixbetro.shell.kkk.KkkwanBaseActivity launch() throws Exception {
        return launch(com.ixbetro.shell.kkk.KkkwanBaseActivity.class, null);
    }

    private static Field field(Class<?> clazz, String name) throws Exception {
        Field f = clazz.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The game registers its callback, as it does at start. */
    public static void register() {
        IxbetroCom.callShellFunction("ToShell_Register_callGameFunction", HANDLE);
        idle();
    }

    public static String call(String type, String params) {
        String answer = IxbetroCom.callShellFunction(type, params);
        idle();
        return answer;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
    }

    /** Lets the clock go on frame by frame, so that animations run. */
    public static void idleFor(long ms) {
        for (long t = 0; t < ms; t += FRAME) {
            idle();
        }
    }

    /** Runs the main looper until done holds (network answers arrive on other threads). */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.call());
    }

    public static List<String> received() {
        return Cocos2dxLuaJavaBridge.received;
    }
}
