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
    /**
     * Any non-empty parameter schedules alarms through AlarmUtil.
     */
    @Override
    public String toCall(String paramJson) {

        // Null or "" cancels every alarm registered with this receiver and action, and schedules
        // nothing new.
        if(paramJson == null || paramJson.equals("")){
            AlarmUtil.cancelAllAlarm(IxbetroHelper.getActivity(), AlarmReceiver.class,"com.ixbetro.shell.services.alarmaction");
            Log.e("GetLocalNotificationDataListener","paramJson is null or empty");
            return "";
        }
        // 固定的测试推送数据
        paramJson = "[{"+
                "\"description\":\"第一条数据的描述\","+
                "\"time\":\"60\","+
                "\"name\":\"名称一\","+
                "\"index\":1"+
                "},{"+
                "\"description\":\"第二条数据的描述\","+
                "\"time\":\"40\","+
                "\"name\":\"名称二\","+
                "\"index\":2"+
                "},{"+
                "\"description\":\"第三条数据的描述\","+
                "\"time\":\"120\","+
                "\"name\":\"名称三\","+
                "\"index\":3"+
                "}]";
        AlarmUtil.createAllAlarm(IxbetroHelper.getActivity(),paramJson);
        return "";
    }
}
