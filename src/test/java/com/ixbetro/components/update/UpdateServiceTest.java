package com.ixbetro.components.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			// Idling each round delivers whatever the service or checker queued on the main
			// looper, which sleeping alone would leave waiting.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	@After
	public void disconnect() {
		UpdateServiceChecker.getInstance().disconnect();
	}

	/** The host binds the service that the manifest declares; the checker connects to it. */
	static UpdateServiceChecker connect(List<String> replies) throws Exception {
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// create() runs the service's onCreate before its binder is taken.
		UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
		// Maps the service's component name to this service's binder, so a bind to UpdateService
		// is answered by this instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class),
				service.onBind(new Intent(app, UpdateService.class)));
		UpdateServiceChecker checker = UpdateServiceChecker.getInstance();
		checker.connect(app, () -> replies.add("connected"));
		await(() -> replies.contains("connected"));
		return checker;
	}

	/** The checker's listeners hear the service's state, the download's progress and its end. */
	@Test
	public void checkerHearsProgressAndCompletion() throws Exception {
		List<String> replies = new ArrayList<>();
		List<Integer> progress = new ArrayList<>();
		UpdateServiceChecker checker = connect(replies);
		checker.checkServiceState(() -> replies.add("state " + checker.getServiceState()));
		// A fresh service is expected to report the waiting state before any download starts.
		await(() -> replies.contains("state " + UpdateServiceChecker.Service_State_Waiting));
		checker.checkDownloadProgress(() -> progress.add(checker.getDownloadProgress()),
				() -> replies.add("completed " + checker.getServerInfo()));
		// The completion reply is expected to carry "game.apk", the file name passed here, as the
		// server info. The begin callback should see the downloading state.
		checker.beginDownload("http://127.0.0.1:18080/apk/game.apk?size=50000", "http://127.0.0.1:18080/apk/game.apk",
				"Update", Activity.class.getName(), "game.apk",
				() -> replies.add("begin " + checker.getServiceState()));

		await(() -> replies.contains("completed game.apk"));
		assertTrue(replies.contains("begin " + UpdateServiceChecker.Service_State_Downloading));
		// Only the last progress value is checked; it must be 100.
		assertEquals(100, (int) progress.get(progress.size() - 1));
	}

	/** A download cut off midway is an error, shown in the update's channel, and nothing is installed. */
	@Test
	public void aDownloadCutOffIsAnErrorAndNotCompleted() throws Exception {
		List<String> replies = new ArrayList<>();
		UpdateServiceChecker checker = connect(replies);
		checker.checkServiceState(() -> replies.add("state " + checker.getServiceState()));
		checker.checkDownloadProgress(() -> { }, () -> replies.add("completed"));
		String url = "http://127.0.0.1:18080/cut/50000/game.apk";
		checker.beginDownload(url, url, "Update", Activity.class.getName(), "game.apk", () -> { });

		await(() -> replies.contains("state " + UpdateServiceChecker.Service_State_Error));
		// Waits past the error and idles again so that a late completion callback would have time
		// to arrive before asserting that none did.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(replies.contains("completed"));
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// The notification with id 1237 must name a channel that exists in the
		// NotificationManager.
		assertNotNull(nm.getNotificationChannel(shadowOf(nm).getNotification(1237).getChannelId()));
	}
}
