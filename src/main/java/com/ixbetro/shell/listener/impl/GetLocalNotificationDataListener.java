/*
 * Sets up local notifications from a JSON string the game passes. A null or empty argument cancels
 * all alarms registered for AlarmReceiver's broadcast action, and any other value goes unchanged
 * to AlarmUtil.createAllAlarm. Both paths return "".
 */
package com.ixbetro.shell.listener.impl;

import android.util.Log;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.services.AlarmReceiver;
import com.ixbetro.shell.utils.AlarmUtil;

/**
 * 本地推送管理接口
 */
public class GetLocalNotificationDataListener implements IToCallListener {
    @Override
    public String toCall(String paramJson) {

        // The null check comes before equals, so a null argument cancels alarms instead of
        // throwing.
        if(paramJson == null || paramJson.equals("")){
            AlarmUtil.cancelAllAlarm(IxbetroHelper.getActivity(), AlarmReceiver.class,AlarmReceiver.broadcast_action);
            Log.e("GetLocalNotificationDataListener","paramJson is null or empty");
            return "";
        }
        AlarmUtil.createAllAlarm(IxbetroHelper.getActivity(),paramJson);
        return "";
    }
}
