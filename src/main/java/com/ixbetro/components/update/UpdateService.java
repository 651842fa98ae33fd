/*
 * Runs a bound service that downloads a file on a background thread when a client asks through a
 * Messenger, shows progress in a notification and reports the state back. ServerHandler receives
 * the requests. A check request saves the client's reply Messenger and answers with the current
 * state, and a begin-download request calls beginDownload. UpdateHelper's listener then calls
 * onDownloadProgress, onDownloadCompleted and onDownloadError, which update _server_state and the
 * notification and send results to the Messenger saved by the latest check request, so a check
 * must come before a download request.
 */
package com.ixbetro.components.update;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.util.BasicConfig;
import com.ixbetro.util.DeviceUUID;

public class UpdateService extends Service {
	/**
	 * The Handler is created with the service instance, so it uses the looper of the thread that
	 * constructs the service.
	 */
	Messenger _serverMessenger = new Messenger(new ServerHandler());
	Messenger _clientMessenger = null;
	/**
	 * Waiting at first and after a completed download, Downloading while a download runs, Error
	 * after a failure.
	 */
	int _server_state = UpdateServiceChecker.Service_State_Waiting;

	UpdateNotification _notification;
	UpdateHelper _updateHelper;
	Thread _t;

	/**
	 * Last progress value from UpdateHelper; it is reset to 0 on completion or error.
	 */
	int _progress;

	@SuppressWarnings("rawtypes")
	private void beginDownload(String downloadUrl, String backupUrl,
			String title, Class cls, String installName) {
		// Set before the helper starts, so a check request during the download sees Downloading
		// and also gets a progress push.
		_server_state = UpdateServiceChecker.Service_State_Downloading;
		Log.i("UpdateService", "UpdateService.beginDownload:" + downloadUrl);

		_notification = new UpdateNotification(UpdateService.this, title, cls);
		_notification.start();

		_updateHelper = new UpdateHelper(this, downloadUrl, backupUrl, installName);
		_updateHelper.setOnDownFileListener(new UpdateHelper.OnDownFileListener() {

			@Override
			public void onCompleted() {
				onDownloadCompleted();
			}

			@Override
			public void onError(Exception e, String info) {
				onDownloadError(e, info);
			}

			@Override
			public void onProgress(int progress) {
				UpdateService.this._progress = progress;
				onDownloadProgress();
			}
		});

		// downFile runs on its own thread so the handler's looper is not blocked; results arrive
		// only through the listener above.
		_t = new Thread(new Runnable() {

			@Override
			public void run() {
				_updateHelper.downFile();
			}
		});
		_t.start();
	}

	/**
	 * Maps the event name to a step code: "onDownloadCompleted" gives 19020, "onDownloadError"
	 * gives 19030 and anything else 0. Nothing is saved when Service_Url is not configured, and
	 * every exception is logged and swallowed so that reporting never stops the download flow.
	 */
	private void stat(String stat) {
		try {

			BasicConfig basic = new BasicConfig(getApplicationContext());
			String qd_code = basic.getString("QD_Key", "unkonw");
			String service_url = basic.getString("Service_Url", null);
			String game_type = basic.getString("Game_Key", "unkonw");

			int step = 0;

			step = stat.equals("onDownloadCompleted") ? 19020 : step;
			step = stat.equals("onDownloadError") ? 19030 : step;

			if (service_url != null) {

				String deviceid = DeviceUUID.obtain(this).getDeviceUUID();
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
				String version = info.versionName;

				StepStat.save(service_url, this, deviceid, game_type, qd_code, version, step, null);
				Log.i("UpdateService", "Stat:" + service_url + "," + deviceid + "," + game_type + "," + qd_code + "," + version + "," + step);
			}
		} catch (Exception e) {
			Log.e("UpdateService", "", e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("UpdateService", "UpdateService.onBind");
		return _serverMessenger.getBinder();
	}

	@Override
	public void onCreate() {
		Log.i("UpdateService", "UpdateService.onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.i("UpdateService", "UpdateService.onDestroy");
		super.onDestroy();
	}

	public void onDownloadCompleted() {

		// The state goes back to Waiting rather than to a completed state, so later check replies
		// report the service as idle.
		_server_state = UpdateServiceChecker.Service_State_Waiting;
		Log.i("UpdateService", "UpdateService.onDownloadCompleted ");

		// arg1 is 1 and the bundle carries the downloaded file's name under "file", which the
		// checker keeps as its server info.
		Message clientMsg = Message.obtain();
		clientMsg.what = UpdateServiceChecker.MSG_Download_Completed_Result;
		clientMsg.arg1 = 1;
		clientMsg.getData().putString("file", _updateHelper.getFile().getName());

		try {
			_clientMessenger.send(clientMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is a separate try, so a failed send to the client still lets the notification
		// close, the stat save and the install run.
		try {
			_progress = 0;
			_notification.close();
			stat("onDownloadCompleted");

			Log.d("UpdateService", "onDownloadCompleted");

			// Install runs last, after the notification is closed and the completion stat is
			// recorded.
			_updateHelper.instanll(UpdateService.this);

			Log.d("UpdateService", "instanll end");

		} catch (Exception e) {
			Log.e("UpdateService", "", e);
		}
	}

	public void onDownloadError(Exception e, String info) {
		_server_state = UpdateServiceChecker.Service_State_Error;
		_progress = 0;
		Log.i("UpdateService", "UpdateService.onDownloadError " + info, e);

		Message clientMsg = Message.obtain();
		// An error is reported as a check result with arg1 set to Error, so the client updates its
		// cached state as it does for a normal check.
		clientMsg.what = UpdateServiceChecker.MSG_Check_Result;
		clientMsg.arg1 = UpdateServiceChecker.Service_State_Error;
		clientMsg.getData().putString("info", info);

		// These get their own try so that the client is told of the error even if the stat or the
		// notification fails.
		try {
			stat("onDownloadError");
			_notification.error(info);
		} catch (Exception e1) {
			Log.e("UpdateService", "", e1);
		}
		try {
			_clientMessenger.send(clientMsg);
		} catch (Exception e1) {
			Log.e("UpdateService", "", e1);
		}
	}

	/**
	 * Pushes the current _progress to the notification and the client; a check request during a
	 * download also calls it, so a client that has just checked gets the progress at once.
	 */
	public void onDownloadProgress() {
		Log.i("UpdateService", "UpdateService.onDownloadProgress " + _progress);
		try {
			_notification.notify(_progress);
		} catch (Exception e) {
			Log.e("UpdateService", "", e);
		}
		Message clientMsg = Message.obtain();
		clientMsg.what = UpdateServiceChecker.MSG_Check_Download_Progress_Result;
		clientMsg.arg1 = _progress;
		try {
			_clientMessenger.send(clientMsg);
		} catch (RemoteException e) {
			Log.e("UpdateService", "", e);
		}
	}

	@Override
	public void onRebind(Intent intent) {
		Log.i("UpdateService", "UpdateService.onRebind");
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i("UpdateService", "UpdateService.onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("UpdateService", "UpdateService.onStartCommand");
		// START_NOT_STICKY means the system does not recreate the service after killing it.
		return Service.START_NOT_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i("UpdateService", "UpdateService.onUnbind");
		return super.onUnbind(intent);
	}

	private class ServerHandler extends Handler {

		/**
		 * Only the two request codes are handled; any other what is ignored.
		 */
		private void _handleMessage(Message msg) throws Exception {

			if (msg.what == UpdateServiceChecker.MSG_Check_Request) {
				Message sendMsg = Message.obtain();
				sendMsg.what = UpdateServiceChecker.MSG_Check_Result;
				sendMsg.arg1 = _server_state;
				// The replyTo of the latest check request becomes the target for all later pushes.
				_clientMessenger = msg.replyTo;
				_clientMessenger.send(sendMsg);

				if (_server_state == UpdateServiceChecker.Service_State_Downloading) {

					onDownloadProgress();
				}

			} else if (msg.what == UpdateServiceChecker.MSG_Begin_Download_Request) {

				String downloadUrl = msg.getData().getString("apkUrl");
				String backupUrl = msg.getData().getString("backupApkUrl");
				String title = msg.getData().getString("apkTitle");
				@SuppressWarnings("rawtypes")
				Class cls = Class.forName(msg.getData().getString(
						"activityClass"));

				String installName = msg.getData().getString("installFileName");

				Log.i("UpdateService", "UpdateService.intentActivityClass "
						+ cls);

				beginDownload(downloadUrl, backupUrl, title, cls, installName);

				Message sendMsg = Message.obtain();
				sendMsg.what = UpdateServiceChecker.MSG_Begin_Download_Result;
				// Sent after beginDownload, so the reported state is Downloading.
				sendMsg.arg1 = _server_state;
				_clientMessenger.send(sendMsg);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			// Exceptions are caught here so that a bad message does not crash the service.
			try {
				Log.i("UpdateService", "UpdateService._handleMessage msg "
						+ msg.what);
				_handleMessage(msg);
			} catch (Exception e) {
				Log.e("UpdateService", "UpdateService._handleMessage ERROR", e);
			}
		}
	}
}
