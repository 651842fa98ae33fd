/*
 * Shows an update-download notification built from a custom RemoteViews layout whose resource ids
 * are looked up by name at runtime. It updates that notification on start, progress, error and
 * close. Each update is posted to a Handler on the main looper, so the methods can be called from
 * a download thread and run in call order. One Notification and one RemoteViews are changed and
 * re-posted under a fixed id, so each update replaces the shown entry. Tapping it opens the
 * activity class given to the constructor.
 */
package com.ixbetro.components.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

public class UpdateNotification {
	private Context context;
	private NotificationManager nm;
	/**
	 * A fixed id, so two instances would replace each other's notification.
	 */
	private int notificationId = 1237;
	private Notification notification;
	private RemoteViews views;
	private String appLabel;
	private NotifyHandler handler;
	private int layoutId;
	private int tvProcessId;
	private int progressBarId;
	private int tvNameId;

	@SuppressWarnings("deprecation")
	public UpdateNotification(Context context, String title, Class<?> cls) {
		this.context = context;
		// getIdentifier returns 0 when a name is missing, so the layout
		// "ixbetro_update_notification" and the views tvProcess, pbDownload, tvName and ivLogo
		// must exist in the app's resources.
		this.layoutId = context.getResources().getIdentifier("ixbetro_update_notification", "layout",
				context.getPackageName());
		this.tvProcessId = context.getResources().getIdentifier("tvProcess", "id", context.getPackageName());
		this.progressBarId = context.getResources().getIdentifier("pbDownload", "id", context.getPackageName());
		this.tvNameId = context.getResources().getIdentifier("tvName", "id",
				context.getPackageName());
		this.appLabel = String.valueOf(context.getPackageManager()
				.getApplicationLabel(context.getApplicationInfo()));
		int ivLogoId = context.getResources().getIdentifier("ivLogo", "id", context.getPackageName());
		Log.i("UpdateNotification", context.getPackageName() + this.layoutId + " " + this.tvNameId + " "
				+ this.tvProcessId + " " + this.progressBarId);
		handler = new NotifyHandler(this.context);
		nm = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// From Android 8 (O) a notification is shown only in a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Low importance shows the notification without sound. Creating the "update" channel
			// again on each construction does not add a second channel.
			nm.createNotificationChannel(new NotificationChannel("update", this.appLabel, NotificationManager.IMPORTANCE_LOW));
			notification = new Notification.Builder(context, "update").build();
		} else {
			notification = new Notification();
		}
		// These fields are set directly on the Notification, both when it comes from the Builder
		// and on older versions.
		notification.icon = context.getApplicationInfo().icon;
		notification.tickerText = String.format("正在更新:%s", this.appLabel);
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		// The user cannot swipe this notification away, so it goes away only when close cancels
		// it.
		notification.flags = Notification.FLAG_NO_CLEAR;//通知栏消息不可滑动清除

		views = new RemoteViews(context.getPackageName(), layoutId);
		notification.contentView = views;

		views.setTextViewText(tvNameId, this.appLabel);
		views.setImageViewResource(ivLogoId,context.getApplicationInfo().icon);

		Intent intent = new Intent(context, cls);
		PendingIntent contentIntent = null;
		try {
			// From Android 12 (S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
			// added there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
			} else {
				contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
			}
			notification.contentIntent = contentIntent;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				nm.cancel(UpdateNotification.this.notificationId);
			}
		});
	}

	/**
	 * With a non-empty info, the text and toast show info followed by a retry prompt. With a null
	 * or empty info, they show a generic message that uses the app label.
	 */
	public void error(final String info) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (info != null && info.length() > 0) {
					views.setTextViewText(tvProcessId, info + ",下载中断点击重试");
					Toast.makeText(context.getApplicationContext(), info + ",下载中断,请重试",
							Toast.LENGTH_LONG).show();
				} else {
					views.setTextViewText(tvProcessId, "下载中断点击重试");
					Toast.makeText(context.getApplicationContext(), appLabel + "更新中断,请重试", Toast.LENGTH_LONG).show();
				}
				notification.contentView = views;
				nm.notify(notificationId, notification);
			}
		});
	}

	/**
	 * The value is shown as a percent against a progress bar maximum of 100, so callers should
	 * pass 0 to 100.
	 */
	public void notify(final int download_precent) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				views.setTextViewText(tvProcessId, "下载中 " + download_precent + "%");
				views.setProgressBar(progressBarId, 100, download_precent, false);
				notification.contentView = views;
				nm.notify(notificationId, notification);
			}
		});
	}

	/**
	 * Posts the notification as the constructor built it, with no progress text yet.
	 */
	public void start() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				nm.notify(notificationId, notification);
			}
		});
	}

	/**
	 * Tied to the main looper of the given context, so posted updates run on the main thread.
	 */
	private class NotifyHandler extends Handler {
		public NotifyHandler(Context context) {
			super(context.getMainLooper());
		}
	}
}
