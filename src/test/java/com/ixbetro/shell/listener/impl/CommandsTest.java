/*
 * Launches the game activity fresh before each test and sends ToShell_ commands through Lua.call.
 * Each test checks the string a command returns and the Android side effects Robolectric records:
 * clipboard contents, toasts, started activities and WebView loads. Commands that only act, or
 * that have nothing bound, answer with an empty string.
 */
package com.ixbetro.shell.listener.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixbetro.shell.Lua;
import com.ixbetro.shell.WebViewActivity;
import com.ixbetro.shell.kkk.KkkwanBaseActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Lua.SCREEN)
public class CommandsTest {
    private KkkwanBaseActivity activity;

    @Before
    public void start() throws Exception {
        activity = Lua.launch();
    }

    @Test
    public void queriesAreAnswered() throws Exception {
        // GetConfig answers with a JSON object, so its fields are read by name.
        JSONObject config = new JSONObject(Lua.call("ToShell_GetConfig", ""));
        assertEquals("Ixbetro", config.getString("gameName"));
        assertEquals("ixbetro", config.getString("Game_Key"));
        assertEquals("1.0", Lua.call("ToShell_GetVersion", ""));
        assertEquals("1", Lua.call("ToShell_NetStatus", ""));
        // The CPU check answers "0" or "1" depending on the host machine, so only the form of the
        // answer is checked.
        assertTrue(Lua.call("ToShell_ToCheckCPUIs32", "").matches("[01]"));
        // The answer is "0" until the storage write permission is granted through the application
        // shadow, then "1". The New variant is checked only after the grant.
        assertEquals("0", Lua.call("ToShell_ToCheckPermission", ""));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("1", Lua.call("ToShell_ToCheckPermission", ""));
        assertEquals("1", Lua.call("ToShell_ToCheckPermissionNew", ""));
    }

    @Test
    public void copyStringLandsOnTheClipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // With a JSON argument, txt is copied and the format's %s is filled with txt for the
        // toast.
        Lua.call("ToShell_CopyString", "{\"txt\":\"ABC123\",\"format\":\"已复制 %s\"}");
        assertEquals("ABC123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制 ABC123", ShadowToast.getTextOfLatestToast());
        // An argument that is not JSON is copied as it stands.
        Lua.call("ToShell_CopyString", "plain words");
        assertEquals("plain words", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void webPagesOpen() throws Exception {
        // An http address is passed to the in-app page as the "url" extra.
        Lua.call("ToShell_OpenWebView", "http://127.0.0.1:18080/gm");
        assertEquals("http://127.0.0.1:18080/gm", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // A path starting with "assets/" is mapped onto the android_asset file scheme before
        // loading.
        Lua.call("ToShell_OpenWebView", "assets/help/index.html");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Robolectric only records the intent, so the page is built from it by hand to see what
        // the WebView loads.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The WebView is the first child of the content frame.
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/help/index.html", shadowOf(view).getLastLoadedUrl());
        // The external browser is reached through an ACTION_VIEW intent carrying the address as
        // data.
        Lua.call("ToShell_OpenBrowser", "http://127.0.0.1:18080/gm");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18080/gm", browser.getDataString());
    }

    @Test
    public void loginGameServerErrorsAreToasted() {
        // Codes 1 to 3 map to their own error toasts and 0 to the success toast. Any other value,
        // such as "x", falls to the wrong-callback toast.
        String[][] cases = { { "1", "md5校验失败,请重试！" }, { "2", "时戳过期,请重试！" }, { "3", "参数错误,请重试！" },
                { "0", "成功进入游戏" }, { "x", "错误回调！" } };
        for (String[] c : cases) {
            Lua.call("ToShell_LoginGameServerError", c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void loggerNoticesUnknownAndUnboundCommandsAnswerEmpty() {
        // All four answer an empty string: a logged line, a notice command, an unknown command
        // name and a gold command.
        assertEquals("", Lua.call("ToShell_Logger", "lua log line"));
        assertEquals("", Lua.call("ToShell_CloseGroupNotices", ""));
        assertEquals("", Lua.call("ToShell_NoSuchCommand", "{}"));
        assertEquals("", Lua.call("ToShell_ConsumeGold", "{\"gold\":10}"));
    }
}
