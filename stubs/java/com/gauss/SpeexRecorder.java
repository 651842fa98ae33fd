/*
 * Replacement for the Gauss voice recorder (outside code that cannot be had): records 8 kHz mono
 * 16-bit sound from the microphone (AudioRecord) into a WAV file on its own thread. Stopping with
 * send fires "recorderStop" with the duration in seconds (Long); stopping without send deletes the
 * file and fires "recorderCancel"; a microphone that cannot be opened fires "recorderCancel" with
 * "permissionError".
 */
package com.gauss;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.RandomAccessFile;

public class SpeexRecorder implements Runnable {
	static final int RATE = 8000;

	private final File file;
	private volatile boolean recording;
	private volatile boolean send;

	public SpeexRecorder(String path) {
		this.file = new File(path);
	}

	public void start() {
		recording = true;
		new Thread(this, "SpeexRecorder").start();
	}

	/** (false, true) stops and keeps the recording; (false, false) stops and discards it. */
	public void setRecording(boolean isRecording, boolean send) {
		this.send = send;
		this.recording = isRecording;
	}

	@Override
	public void run() {
		int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = null;
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (record == null || record.getState() != AudioRecord.STATE_INITIALIZED) {
			RecorderListenerRegister.fire("recorderCancel", file.getPath(), "", "permissionError");
			return;
		}
		long bytes = 0;
		try {
			file.getParentFile().mkdirs();
			try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
				out.setLength(0);
				out.write(new byte[44]);
				byte[] buffer = new byte[size];
				record.startRecording();
				long begin = System.currentTimeMillis();
				while (recording) {
					int n = record.read(buffer, 0, buffer.length);
					if (n > 0) {
						out.write(buffer, 0, n);
						bytes += n;
					}
					// no faster than the sample rate, as a microphone gives it
					long wait = begin + bytes * 1000 / (RATE * 2) - System.currentTimeMillis();
					if (wait > 0) {
						Thread.sleep(wait);
					}
				}
				record.stop();
				out.seek(0);
				out.write(wavHeader(bytes));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send = false;
		} finally {
			record.release();
		}
		if (send) {
			long seconds = Math.max(1, (bytes + RATE * 2 - 1) / (RATE * 2));
			RecorderListenerRegister.fire("recorderStop", file.getPath(), file.getName(), Long.valueOf(seconds));
		} else {
			file.delete();
			RecorderListenerRegister.fire("recorderCancel", file.getPath(), file.getName(), null);
		}
	}

	private static byte[] wavHeader(long dataBytes) {
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt((int) (36 + dataBytes)).put("WAVE".getBytes());
		b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
				.putShort((short) 2).putShort((short) 16);
		b.put("data".getBytes()).putInt((int) dataBytes);
		return b.array();
	}
}
