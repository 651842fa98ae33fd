/*
 * Replacement for the Gauss voice library (outside code that cannot be had): one listener per event
 * name ("recorderStop", "recorderCancel", "playStart", "playStop", "playError"), the later
 * registration replacing the earlier; the recorder and player fire them.
 */
package com.gauss;

import com.gauss.listener.IRecorderListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RecorderListenerRegister {
	private static final Map<String, IRecorderListener> listeners = new ConcurrentHashMap<>();

	public static void registerListener(String eventName, IRecorderListener listener) {
		listeners.put(eventName, listener);
	}

	public static void unregisterListenerAll() {
		listeners.clear();
	}

	public static void fire(String eventName, String path, String fileName, Object other) {
		IRecorderListener listener = listeners.get(eventName);
		if (listener != null) {
			listener.recorder(path, fileName, other);
		}
	}
}
