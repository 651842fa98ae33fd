/*
 * Checks that StepStat holds back a step until the install record is saved. setUp starts
 * StandInServer and reads the service URL, game key and channel from BasicConfig. The test waits
 * with await and reads what the server got from GameApi.stats, filtered by action and device uuid.
 */
package com.ixbetro.components.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixbetro.util.BasicConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StatTest {
	private Application app;
	private String url, gameKey, channel;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		BasicConfig config = new BasicConfig(app);
		url = config.getString("Service_Url", null);
		gameKey = config.getString("Game_Key", null);
		channel = config.getString("QD_Key", null);
	}

	static void await(Callable<Boolean> done) throws Exception {
		// Polls up to 200 times with 50 ms sleeps, about 10 s, then asserts done so that a timeout
		// fails the test.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	static List<Map<String, String>> received(String action, String uuid) {
		return GameApi.stats().stream()
				.filter(p -> action.equals(p.get("action")) && uuid.equals(p.get("uuid")))
				.collect(Collectors.toList());
	}

	@Test
	public void stepIsSentOnlyAfterTheInstallRecord() throws Exception {
		// This StartUpGame step is saved before any install record exists. The server is expected
		// to get only the later CloseLogo step, "2", so this earlier step never reaches it.
		StepStat.save(url, app, "dev-step", gameKey, channel, "2.0", StepStat.StepType.StartUpGame, "2.0");
		InstalledStat.save(url, app, "dev-step", gameKey, channel, "2.0", 1, "");
		await(() -> InstalledStat.isSaved(app, "dev-step", gameKey, channel, "2.0"));
		StepStat.save(url, app, "dev-step", gameKey, channel, "2.0", StepStat.StepType.CloseLogo, "2.0");
		await(() -> StepStat.getSavedStep(app, "dev-step", gameKey, channel, "2.0") == 2);
		List<Map<String, String>> steps = received("step", "dev-step");
		assertEquals(1, steps.size());
		assertEquals("2", steps.get(0).get("step"));
	}
}
