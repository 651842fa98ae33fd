package com.ixbetro.shell.utils;

import android.app.NotificationManager;
import android.content.Context;

public class NotifyUtil {
    public static void clearAllNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
