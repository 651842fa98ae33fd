/*
 * Schedules and cancels one-shot wake-up alarms whose broadcasts go to AlarmReceiver.
 * createAllAlarm parses a JSON array of objects with index, time, name and description, and calls
 * createAlarm for each one. createAlarm packs those values into intent extras and sets an
 * RTC_WAKEUP alarm that many seconds from now. The index is also the PendingIntent request code,
 * so a later alarm with the same index and action matches the earlier one. Cancelling rebuilds the
 * same intent, so it needs the same class, action and request code.
 */
package com.ixbetro.shell.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixbetro.shell.services.AlarmReceiver;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmUtil
{

	/**
	 * Cancels only an alarm whose PendingIntent matches: same class, action, requestCode and the
	 * flags that createAlarm gives it.
	 */
	public static void cancelAlarm(Context context,Class<?> cls,int requestCode,String action) {

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, cls);
		intent.setAction(action);

		PendingIntent sender;

		// Android 12 (S) and later require an explicit mutability flag on a PendingIntent; the
		// flags here must stay identical to those in createAlarm.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
		}

		alarmManager.cancel(sender);
	}

	/**
	 * Cancels request codes 1 through 7 only; alarms created with any other index stay scheduled.
	 */
	public static void cancelAllAlarm(Context context,Class<?> cls,String action) {

		cancelAlarm(context,cls,1,action);
		cancelAlarm(context,cls,2,action);
		cancelAlarm(context,cls,3,action);
		cancelAlarm(context,cls,4,action);
		cancelAlarm(context,cls,5,action);
		cancelAlarm(context,cls,6,action);
		cancelAlarm(context,cls,7,action);
	}

	public static void createAlarm(Context context,int requestCode,int afterTime,String name,String description,String action) {

		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(action);
		intent.putExtra("index", requestCode);
		intent.putExtra("time", afterTime);
		intent.putExtra("name", name);
		intent.putExtra("description", description);

		PendingIntent sender;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
		}

		AlarmManager am;
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// afterTime is in seconds and is multiplied in int arithmetic before widening: 60 gives
		// 60000 ms, but values above 2147483 wrap negative before they are added to the clock.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + afterTime * 1000, sender);
	}

	public static void createAllAlarm(Context context,String jsonString) {
		// Null or empty input only logs and schedules nothing.
		if (jsonString == null || jsonString.equals("")) {
			System.out.println("AlarmService ==============> jsonString is null or empty string");
			return;
		}

		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int size = jsonArray.length();

			for (int i = 0; i < size; i++) {
				// Each element must be an object with all four keys. A missing key or wrong type
				// throws JSONException, which ends the loop: alarms already set stay and later
				// ones are skipped. A non-object element throws ClassCastException, which is not
				// caught here.
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				String description = jsonObject.getString("description");
				int time = jsonObject.getInt("time");
				String name = jsonObject.getString("name");
				int index = jsonObject.getInt("index");

				Log.e("des:", "description:"+description+" time :"+time+" name:"+name+" index:"+index);
				createAlarm(context, index, time, name, description, AlarmReceiver.broadcast_action);
				Log.e("des:", "AlarmService =================> setAlarm " + SimpleDateFormat.getDateTimeInstance()
                        .format(new Date(System.currentTimeMillis() + time * 1000)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
