package com.ixbetro.components.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixbetro.components.stat.InstalledStat;
import com.ixbetro.util.BasicConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	@Test
	public void downloadsReportsAndInstallsTheApk() throws Exception {
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		BasicConfig config = new BasicConfig(app);
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		InstalledStat.save(config.getString("Service_Url", null), app, "dev", config.getString("Game_Key", null),
				config.getString("QD_Key", null), version, 1, "");
		await(() -> InstalledStat.getOldVersion(app).equals(version));

		// The host binds the service that the manifest declares.
		UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class),
				service.onBind(new Intent(app, UpdateService.class)));

		UpdateServiceChecker checker = UpdateServiceChecker.getInstance();
		List<String> replies = new ArrayList<>();
		List<Integer> progress = new ArrayList<>();
		checker.connect(app, () -> replies.add("connected"));
		await(() -> replies.contains("connected"));
		checker.checkServiceState(() -> replies.add("state " + checker.getServiceState()));
		await(() -> replies.contains("state " + UpdateServiceChecker.Service_State_Waiting));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> shown = new ArrayList<>();
		checker.checkDownloadProgress(() -> {
			progress.add(checker.getDownloadProgress());
			View view = shadowOf(nm).getAllNotifications().get(0).contentView.apply(app, null);
			int id = app.getResources().getIdentifier("tvProcess", "id", app.getPackageName());
			shown.add(((TextView) view.findViewById(id)).getText().toString());
		}, () -> replies.add("completed " + checker.getServerInfo()));
		checker.beginDownload("http://127.0.0.1:18080/apk/game.apk?size=50000", "http://127.0.0.1:18080/apk/game.apk",
				"Update", Activity.class.getName(), "game.apk",
				() -> replies.add("begin " + checker.getServiceState()));

		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(replies.contains("completed game.apk"));
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(replies.contains("begin " + UpdateServiceChecker.Service_State_Downloading));
		assertEquals(100, (int) progress.get(progress.size() - 1));
		assertEquals("下载中 100%", shown.get(shown.size() - 1));
		assertEquals(0, shadowOf(nm).size());
		File apk = new File(install.getData().getPath());
		assertArrayEquals(GameApi.apkBytes("game.apk", 50000), Files.readAllBytes(apk.toPath()));
		await(() -> GameApi.stats().stream().anyMatch(p -> "19020".equals(p.get("step"))));
		checker.disconnect();
	}
}
