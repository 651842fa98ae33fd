/*
 * Runs the app for a person to watch rather than checking it. It launches the activity named by
 * the activity property with string extras, and registers the game callback when that activity is
 * a BaseActivity. It then replays each line of the commands file as a game command, printing the
 * command, its answer, and any new toasts and K3Logger log lines. Finally it draws the decor view
 * into a PNG. settle runs between steps so network answers can arrive.
 */
package com.ixbetro.shell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import com.ixbetro.shell.kkk.KkkwanBaseActivity;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start (README "Start"): runs the app in Robolectric with the server stand-in. Properties:
 * commands (a file of game commands, "ToShell_X params" a line, # comments), activity (another
 * activity of the manifest) with extras ("key=value,key=value"), screenshot (PNG path).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Lua.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Counts of toasts and log lines already printed, kept across settle calls so that each one is
     * printed once.
     */
    private static int toasts;
    private static int channelLogs;

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String name = System.getProperty("activity", KkkwanBaseActivity.class.getName());
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        // An entry without "=" is skipped. The value is everything after the first "=", so
        // "url=a=b" sets url to "a=b". With no extras property, the split gives one empty entry,
        // which is skipped too.
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        // Class.forName throws if the activity property names no class.
        Activity activity = Lua.launch((Class<Activity>) Class.forName(name), intent);
        System.out.println("started " + name);
        if (activity instanceof BaseActivity) {
            System.out.println("shell <- ToShell_Register_callGameFunction " + Lua.HANDLE);
            Lua.register();
        }
        settle();
        String commands = System.getProperty("commands");
        // Without a commands property no commands are replayed; with one, the file is read as
        // UTF-8.
        List<String> lines = commands == null ? Collections.<String>emptyList() : Files.readAllLines(Paths.get(commands), StandardCharsets.UTF_8);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The first space splits type from params. "ToShell_PlayerStep 5" gives type
            // ToShell_PlayerStep and params "5", and a line with no space is sent with empty
            // params.
            int space = line.indexOf(' ');
            String type = space < 0 ? line : line.substring(0, space);
            String params = space < 0 ? "" : line.substring(space + 1);
            System.out.println("shell <- " + line);
            System.out.println("answer: " + Lua.call(type, params));
            settle();
        }
        if (activity.isFinishing()) {
            System.out.println("finishing " + name);
        }
        String png = System.getProperty("screenshot", "target/start.png");
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The class's NATIVE graphics mode lets
        // root.draw paint real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    /** Lets the app run for a second of its clock, waiting for the stand-in's answers. */
    private static void settle() throws Exception {
        // Twenty rounds of 50 ms of app clock with a 20 ms real sleep each also give other threads
        // at least 0.4 s of wall time to answer.
        for (int i = 0; i < 20; i++) {
            Lua.idleFor(50);
            Thread.sleep(20);
        }
        List<Toast> shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Starts from the saved count, so only toasts shown since the last call are printed.
        for (; toasts < shown.size(); toasts++) {
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("K3Logger");
        for (; channelLogs < logs.size(); channelLogs++) {
            System.out.println("channel: " + logs.get(channelLogs).msg);
        }
    }
}
