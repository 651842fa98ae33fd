/*
 * Replacement for the Gauss voice player (outside code that cannot be had): plays a WAV file of the
 * recorder (8 kHz mono 16-bit) through AudioTrack on its own thread, firing "playStart", then
 * "playStop" at the end or on stop(); a file that is missing or not such a WAV file fires "playError".
 */
package com.gauss;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class SpeexPlayer implements Runnable {
	private final File file;
	private volatile boolean playing;

	public SpeexPlayer(String path) {
		this.file = new File(path);
	}

	public void play() {
		playing = true;
		new Thread(this, "SpeexPlayer").start();
	}

	public void stop() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	@Override
	public void run() {
		AudioTrack track = null;
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			byte[] header = new byte[44];
			in.readFully(header);
			if (!new String(header, 0, 4, "US-ASCII").equals("RIFF") || !new String(header, 8, 4, "US-ASCII").equals("WAVE")) {
				throw new IllegalArgumentException("not a voice file: " + file);
			}
			int size = AudioTrack.getMinBufferSize(SpeexRecorder.RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			track = new AudioTrack(AudioManager.STREAM_MUSIC, SpeexRecorder.RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
			track.play();
			RecorderListenerRegister.fire("playStart", file.getPath(), file.getName(), null);
			byte[] buffer = new byte[size];
			int n;
			while (playing && (n = in.read(buffer)) > 0) {
				track.write(buffer, 0, n);
			}
			track.stop();
		} catch (Exception e) {
			e.printStackTrace();
			RecorderListenerRegister.fire("playError", file.getPath(), file.getName(), e.getMessage());
			return;
		} finally {
			playing = false;
			if (track != null) {
				track.release();
			}
		}
		RecorderListenerRegister.fire("playStop", file.getPath(), file.getName(), null);
	}
}
