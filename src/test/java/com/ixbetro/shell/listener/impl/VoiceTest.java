/*
 * Tests voice chat through the ToShell_Recorder commands: recording, upload, resend, playback,
 * stop, pause and proximity switching. The game's replies are read back from Lua.received() by
 * their ToGame_ prefixes. speaker() installs a shadow listener that counts played bytes and, when
 * held, blocks the playback thread on the release latch until the test counts it down.
 * recordAndSend() is the shared setup step: it records for a given time and returns the upload
 * answer that the game got.
 */
package com.ixbetro.shell.listener.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.Lua;
import com.ixbetro.shell.kkk.KkkwanBaseActivity;
import com.ixbetro.shell.utils.UploadUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSensor;

/** Voice chat, with Robolectric's audio shadows as the microphone, the speaker and the sensor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Lua.SCREEN)
public class VoiceTest {
    /**
     * Each prefix is followed directly by its payload. SENT carries the upload answer as JSON, or
     * an empty string.
     */
    private static final String SENT = "ToGame_RecorderSend2Server@BR@";
    private static final String START = "ToGame_RecorderPlayStart@BR@";
    private static final String END = "ToGame_RecorderPlayEnd@BR@";
    private static final String ERROR = "ToGame_RecorderPlayError@BR@";

    /**
     * A one-shot latch. Once counted down, every later held wait returns at once.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Bytes written to all audio tracks during the test, summed across playbacks.
     */
    private final AtomicInteger played = new AtomicInteger();
    private Sensor proximity;
    private KkkwanBaseActivity activity;

    @Before
    public void launch() throws Exception {
        // A proximity sensor with maximum range 5, added to the application's SensorManager before
        // launch so the activity finds it. The tests use 0 as a near reading and 5 as a far one.
        proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(proximity);
        activity = Lua.launch();
        Lua.register();
    }

    @After
    public void releasePlayback() {
        // Frees a playback thread still blocked in a held listener, even when the test failed
        // before releasing it.
        release.countDown();
    }

    /** The speaker takes the sound until the test releases it when held, else at once. */
    private void speaker(boolean held) {
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            played.addAndGet(data.length);
            try {
                // A held speaker blocks each write for up to 10 s or until release. Otherwise it
                // waits 0 s and returns at once.
                release.await(held ? 10 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    private static List<String> sent() {
        return Lua.received().stream().filter(m -> m.startsWith(SENT)).map(m -> m.substring(SENT.length())).collect(Collectors.toList());
    }

    private static List<String> playMessages() {
        return Lua.received().stream().filter(m -> m.startsWith("ToGame_RecorderPlay")).collect(Collectors.toList());
    }

    /** Records, ends, and gives the upload's answer that the game got. */
    private static JSONObject recordAndSend(String fileName, long ms) throws Exception {
        // The count taken before recording makes the returned answer the one for this recording,
        // not an earlier one.
        int before = sent().size();
        Lua.call("ToShell_RecorderStart", fileName);
        // The recorder runs on its own, so the test thread only sleeps for the length of the
        // recording.
        Thread.sleep(ms);
        Lua.call("ToShell_RecorderEnd", "");
        Lua.await(() -> sent().size() > before);
        return new JSONObject(sent().get(before));
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void recordingIsUploadedAndTheAnswerGoesToTheGame() throws Exception {
        JSONObject answer = recordAndSend("a.wav", 1200);
        byte[] file = Files.readAllBytes(UploadUtil.getVoiceFile("a.wav").toPath());
        // A 1200 ms recording gives more than the 44-byte WAV header plus 16000 bytes of sound,
        // and a duration of 2.
        assertTrue(file.length > 44 + 16000);
        assertEquals(2, answer.getLong("duration"));
        // The file served at the answer's url is byte for byte the local recording.
        assertArrayEquals(file, fetch(answer.getString("url")));
    }

    @Test
    public void cancelDiscardsTheRecordingAndUploadsNothing() throws Exception {
        File file = UploadUtil.getVoiceFile("c.wav");
        Lua.call("ToShell_RecorderStart", "c.wav");
        // Cancelling waits until the recorder has created the file, so there is something for
        // cancel to discard.
        Lua.await(file::exists);
        Lua.call("ToShell_RecorderCancel", "");
        Lua.await(() -> !file.exists());
        // Half a second of idling gives any upload the time to report, and none must arrive.
        Lua.idleFor(500);
        assertTrue(sent().isEmpty());
    }

    @Test
    public void playFetchesTheVoiceThenStartsAndEnds() throws Exception {
        String url = recordAndSend("p.wav", 300).getString("url");
        speaker(false);
        Lua.call("ToShell_RecorderPlay", url);
        Lua.await(() -> Lua.received().contains(END));
        assertEquals(List.of(START, END), playMessages());
        // Every byte after the 44-byte WAV header reaches the speaker.
        assertEquals(fetch(url).length - 44, played.get());
    }

    @Test
    public void aFileThatIsNotAudioOrAVoiceThatCannotBeFetchedGivesEndThenError() throws Exception {
        File file = UploadUtil.getVoiceFile("note.wav");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "this is a text, not a voice".getBytes("UTF-8"));
        // A bare file name is played from the voice folder. Here the file holds text, so playback
        // fails.
        Lua.call("ToShell_RecorderPlay", "note.wav");
        Lua.await(() -> Lua.received().contains(ERROR));
        // A failed playback reports END before ERROR.
        assertEquals(List.of(END, ERROR), playMessages());
        Lua.received().clear();
        // A URL with nothing behind it fails the same way.
        Lua.call("ToShell_RecorderPlay", "http://127.0.0.1:18080/voice/files/none.wav");
        Lua.await(() -> Lua.received().contains(ERROR));
        assertEquals(List.of(END, ERROR), playMessages());
        // a voice cut off midway leaves no part behind to be played as whole next time
        Lua.received().clear();
        Lua.call("ToShell_RecorderPlay", "http://127.0.0.1:18080/cut/9000/cut.wav");
        Lua.await(() -> Lua.received().contains(ERROR));
        assertFalse(new File(activity.getCacheDir(), "voice/cut.wav").exists());
    }

    @Test
    public void playStopStopsPlayback() throws Exception {
        recordAndSend("s.wav", 300);
        speaker(true);
        Lua.call("ToShell_RecorderPlay", "s.wav");
        Lua.await(() -> Lua.received().contains(START));
        Lua.call("ToShell_RecorderPlayStop", "");
        // Stop clears the player at once. Releasing the blocked write then lets END arrive, with
        // fewer bytes played than the file holds.
        assertNull(IxbetroHelper.speexPlayer);
        release.countDown();
        Lua.await(() -> Lua.received().contains(END));
        assertTrue(played.get() < UploadUtil.getVoiceFile("s.wav").length() - 44);
    }

    @Test
    public void resendUploadsTheLastRecordingAgain() throws Exception {
        JSONObject first = recordAndSend("r.wav", 300);
        Lua.call("ToShell_RecorderResend", "");
        Lua.await(() -> sent().size() == 2);
        JSONObject second = new JSONObject(sent().get(1));
        // Resend uploads to a new url but keeps the duration and the bytes.
        assertNotEquals(first.getString("url"), second.getString("url"));
        assertEquals(first.getLong("duration"), second.getLong("duration"));
        assertArrayEquals(fetch(first.getString("url")), fetch(second.getString("url")));
        // an upload cut short by an interrupt leaves the next one its own answer
        Thread.currentThread().interrupt();
        // A direct upload with duration 1 on the interrupted test thread.
        UploadUtil.uploadRecorderFile2Server("r.wav", 1);
        Thread.sleep(1000);
        Lua.call("ToShell_RecorderResend", "");
        Lua.await(() -> sent().size() == 4);
        // The fourth answer, from the resend, carries duration 1 from the direct upload rather
        // than the first recording's duration.
        assertEquals(1, new JSONObject(sent().get(3)).getLong("duration"));
    }

    @Test
    public void pauseSendsTheRecordingAndStopsPlayback() throws Exception {
        recordAndSend("v.wav", 300);
        speaker(true);
        Lua.call("ToShell_RecorderPlay", "v.wav");
        Lua.call("ToShell_RecorderStart", "w.wav");
        Lua.await(() -> Lua.received().contains(START) && UploadUtil.getVoiceFile("w.wav").exists());
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnPause(activity);
        assertNull(IxbetroHelper.speexPlayer);
        assertNull(IxbetroHelper.recorderInstance);
        release.countDown();
        // Three answers arrive in all: the first recording's upload, an empty answer and the
        // upload of the recording cut off by the pause.
        Lua.await(() -> sent().size() == 3 && Lua.received().contains(END));
        assertEquals("", sent().get(1));
        assertTrue(played.get() < UploadUtil.getVoiceFile("v.wav").length() - 44);
        assertTrue(new JSONObject(sent().get(2)).getString("url").endsWith("_w.wav"));
    }

    @Test
    public void proximityGivesTheEarpieceOnlyToAVoicePlayingNearTheEar() throws Exception {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The activity's own AudioManager, whose mode and speakerphone flag the sensor handler
        // changes.
        AudioManager audio = activity.audioManager;
        recordAndSend("x.wav", 300);
        Lua.call("ToShell_RecorderPlay", "x.wav");
        Lua.await(() -> Lua.received().contains(END));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 0 }).build());
        // A near reading after playback has ended leaves the normal mode.
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        Lua.received().clear();
        speaker(true);
        Lua.call("ToShell_RecorderPlay", "x.wav");
        Lua.await(() -> Lua.received().contains(START));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 0 }).build());
        // A near reading while a voice plays moves sound to the earpiece: communication mode with
        // the speakerphone off.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        // the voice ends near the ear: the next reading gives the loudspeaker back
        release.countDown();
        Lua.await(() -> Lua.received().contains(END));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 5 }).build());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
    }
}
