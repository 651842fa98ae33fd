/*
 * Turns an alarm broadcast into a user notification: when the intent carries the action that
 * AlarmUtil.createAlarm sets, its "index", "name" and "description" extras are passed to
 * NotifyUtil.showNotification.
 */
package com.ixbetro.shell.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixbetro.shell.utils.NotifyUtil;

public class AlarmReceiver extends BroadcastReceiver
{
	public static final String broadcast_action = "com.ixbetro.shell.services.alarmaction";
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(intent == null) {
			System.out.println("AlarmReceiver ===================> intent is null");
			return;
		}
		String action = intent.getAction();
		if(action != null && action.equals(broadcast_action)) {
			
			// A missing "index" falls back to 0; createAlarm stores the PendingIntent request code
			// under this key.
			int requestCode = intent.getIntExtra("index",0);
			String name = intent.getStringExtra("name");
			String description = intent.getStringExtra("description");
			NotifyUtil.showNotification(context, requestCode, name, description);
		}
	}

}
