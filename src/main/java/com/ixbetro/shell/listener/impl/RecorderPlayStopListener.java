/*
 * Stops and clears the shared SpeexPlayer if one exists. With none present it does nothing, so it
 * can run before every play.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

public class RecorderPlayStopListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        if (IxbetroHelper.speexPlayer != null) {
            IxbetroHelper.speexPlayer.stop();
            IxbetroHelper.speexPlayer = null;
        }
        return "";
    }
}
