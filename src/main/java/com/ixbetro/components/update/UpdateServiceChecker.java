/*
 * Client-side singleton that binds to UpdateService and talks to it through Messengers. connect
 * binds and starts the service, and when onServiceConnected has built both Messengers it calls the
 * connected listener; only after that can checkServiceState and beginDownload send. Replies are
 * handled on the main looper by ClientHandler, which caches state, progress and file name for the
 * getters before calling the matching Listenner. Each listener field holds one listener and is
 * replaced on every call.
 */
package com.ixbetro.components.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

public class UpdateServiceChecker {
	/**
	 * Message codes shared with UpdateService, which compares against these same constants.
	 */
	public final static int MSG_Check_Request = 0x0000;
	public final static int MSG_Check_Result = 0x0001;
	public final static int MSG_Begin_Download_Request = 0x0003;
	public final static int MSG_Begin_Download_Result = 0x0004;
	public final static int MSG_Check_Download_Progress_Result = 0x0006;
	public final static int MSG_Download_Completed_Result = 0x0007;

	/**
	 * State values carried in arg1 of check and begin-download replies.
	 */
	public final static int Service_State_Waiting = 0x0001;
	public final static int Service_State_Downloading = 0x0002;
	public final static int Service_State_Error = 0x0003;

	private Listenner _onServiceConnectedListenner;
	private Listenner _onCheckListenner;
	private Listenner _onCheckDownload;
	private Listenner _onBeginDownload;
	private Listenner _onDownloadCompleted;

	private Messenger _server_messenger;
	private Messenger _client_messenger;
	private UpdateServiceConnection _updateServiceConnection;

	private int _server_state;
	private String _info;
	private int _download_progress;
	private Context _context;

	private static UpdateServiceChecker _instance;

	/**
	 * Created lazily; synchronized so that racing first calls share one instance.
	 */
	public synchronized static UpdateServiceChecker getInstance() {
		if (_instance == null)
			_instance = new UpdateServiceChecker();
		return _instance;
	}

	private UpdateServiceChecker() {
	}

	/**
	 * Needs _server_messenger, which is set only once the service is connected, and replies reach
	 * the client only if checkServiceState has already given the service a replyTo. The bundle
	 * keys must match the ones ServerHandler reads, and activityClass must be a fully qualified
	 * class name for Class.forName.
	 */
	public void beginDownload(String downloadUrl,String backupUrl,
			String title, String activityClass, String installFileName,
			Listenner listenner) throws Exception {

		Log.i("UpdateService", "UpdateServiceChecker.beginDownload");
		_onBeginDownload = listenner;
		_download_progress = 0;

		Message msg = Message.obtain();
		msg.what = MSG_Begin_Download_Request;
		msg.getData().putString("apkUrl", downloadUrl);
		msg.getData().putString("backupApkUrl", backupUrl);
		msg.getData().putString("apkTitle", title);
		msg.getData().putString("activityClass", activityClass);
		msg.getData().putString("installFileName", installFileName);
		_server_messenger.send(msg);

	}

	/**
	 * Only registers listeners and sends nothing; progress and completion are pushed by the
	 * service.
	 */
	public void checkDownloadProgress(Listenner listenner,
			Listenner onDownloadCompletedListenner) {
		Log.i("UpdateService", "UpdateServiceChecker.checkDownloadProgress");

		_onCheckDownload = listenner;
		_onDownloadCompleted = onDownloadCompletedListenner;

	}

	public void checkServiceState(Listenner listenner) {
		Log.i("UpdateService", "UpdateServiceChecker.checkServiceState");
		_onCheckListenner = listenner;

		try {
			Message msg = Message.obtain();
			msg.what = UpdateServiceChecker.MSG_Check_Request;
			// The service saves this replyTo and uses it for every later reply and push.
			msg.replyTo = _client_messenger;

			_server_messenger.send(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Guards against double bind or unbind; it turns true as soon as binding is requested, before
	 * the connection is up.
	 */
	private boolean isConnected = false;

	public void connect(Context context, Listenner listenner) {
		if (isConnected) {
			Log.i("UpdateService", "当前服务与应用已连接，无需重新连接！");
			return;
		}
		Log.i("UpdateService", "UpdateServiceChecker.connect");
		_context = context;
		_onServiceConnectedListenner = listenner;
		Intent intent = new Intent(context, UpdateService.class);

		_updateServiceConnection = new UpdateServiceConnection();

		context.bindService(intent, _updateServiceConnection,
				Context.BIND_AUTO_CREATE);
		// A started service keeps running after unbinding until stopService, so disconnect stops
		// it explicitly.
		context.startService(intent);

		isConnected = true;
	}

	public void disconnect() {
		if (!isConnected) {
			Log.i("UpdateService", "当前服务与应用已端口连接，无需再断开连接！");
			return;
		}
		Log.i("UpdateService", "UpdateServiceChecker.disConnect");
		Intent intent = new Intent(_context, UpdateService.class);
		try {
			// If unbindService throws, isConnected stays true and the progress is not reset.
			_context.unbindService(_updateServiceConnection);
			_context.stopService(intent);
			_download_progress = 0;
			isConnected = false;
		} catch (Exception e) {
			Log.e("UpdateService", "", e);
		}
		Log.i("UpdateService", "UpdateServiceChecker.disConnected");
	}

	public int getDownloadProgress() {
		return _download_progress;
	}

	public String getServerInfo() {
		return _info;
	}

	public int getServiceState() {
		return _server_state;
	}

	private class UpdateServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i("UpdateService",
					"UpdateServiceConnection.onServiceConnected");
			_server_messenger = new Messenger(service);

			// Replies from the service are handled on the main thread
			_client_messenger = new Messenger(new ClientHandler(
					UpdateServiceChecker.this._context.getMainLooper()));

			// The connected listener passed to connect must not be null.
			_onServiceConnectedListenner.onReply();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("UpdateService",
					"UpdateServiceConnection.onServiceDisconnected");
		}
	}

	private class ClientHandler extends Handler {

		public ClientHandler(Looper looper) {
			super(looper);
		}

		public void _handleMessage(Message msg) throws Exception {
			if (msg.what == UpdateServiceChecker.MSG_Check_Result) {
				// Error pushes from the service also arrive here, with arg1 set to Error.
				_server_state = msg.arg1;
				if (_onCheckListenner != null)
					_onCheckListenner.onReply();
			} else if (msg.what == UpdateServiceChecker.MSG_Begin_Download_Result) {
				_server_state = msg.arg1;
				if (_onBeginDownload != null)
					_onBeginDownload.onReply();
			} else if (msg.what == UpdateServiceChecker.MSG_Check_Download_Progress_Result) {
				_download_progress = msg.arg1;
				if (_onCheckDownload != null)
					_onCheckDownload.onReply();
			} else if (msg.what == UpdateServiceChecker.MSG_Download_Completed_Result) {
				_info = msg.getData().getString("file");

				// The listener runs before progress is reset, so getDownloadProgress still returns
				// the last value inside the callback.
				if (_onDownloadCompleted != null)
					_onDownloadCompleted.onReply();
				_download_progress = 0;

			}
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				Log.e("UpdateServiceCheck",
						"ClientHandler.handleMessage.. msg==null ");
				return;
			}
			// Exceptions thrown by listeners are printed and swallowed.
			try {
				Log.i("UpdateService", "UpdateServiceChecker._handleMessage msg:"+msg.what);
				_handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The callback has no arguments; values are read through the getters.
	 */
	public interface Listenner {
		void onReply();
	}
}
