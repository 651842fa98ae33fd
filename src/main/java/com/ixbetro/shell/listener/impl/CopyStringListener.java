/*
 * Copies text from the game to the Android clipboard and may show a toast. params is normally JSON
 * with "txt", an optional "label" that defaults to txt, and an optional "format". When params is
 * not valid JSON, the raw string is copied as both the label and the text. The work is posted to
 * the main thread, so toCall returns "" before the copy happens.
 */
package com.ixbetro.shell.listener.impl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.utils.Log;
import com.ixbetro.util.StringUtil;
import com.mofang.api.MofangAPI;

import java.util.IllegalFormatException;

import org.json.JSONObject;

public class CopyStringListener implements IToCallListener {
    @Override
    public String toCall(final String params) {
        IxbetroHelper.sendToMainThread(new Runnable() {
            @Override
            public void run() {
                // The clipboard is fetched outside the try so that the fallback catch below can
                // still use it.
                ClipboardManager cmb = (ClipboardManager)IxbetroHelper.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                try {
                    JSONObject jso = new JSONObject(params);
                    String txt = jso.optString("txt");
                    // optString yields "" for a missing key, so {"label":"x"} copies an empty
                    // string under the label "x".
                    String label = jso.optString("label",txt);
                    String format = jso.optString("format");
                    cmb.setPrimaryClip(ClipData.newPlainText(label,txt));
                    if(!StringUtil.isEmpty(format)) {
                        // format is a String.format pattern applied to txt, e.g. "Copied %s" with
                        // txt "abc" shows "Copied abc". An invalid pattern shows no toast, and
                        // the text stays copied.
                        MofangAPI.getCommonDelegate().showToast(String.format(format, txt), 0);
                    }
                } catch (IllegalFormatException e) {
                    Log.e("CopyStringListener", "format:" + e.getMessage());
                } catch (Exception e) {
                    // 参数不是JSON时直接复制原文
                    cmb.setPrimaryClip(ClipData.newPlainText(params,params));
                }
            }
        });

        return "";
    }
}
