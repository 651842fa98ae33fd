/*
 * Replacement for the Mofang middleware API (outside code that cannot be had): a bag of string
 * values by key; an absent key gives null.
 */
package com.mofang.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventArgs implements Cloneable {
	private final Map<String, String> data = new LinkedHashMap<>();

	public void addEventData(String key, String value) {
		data.put(key, value);
	}

	public String getEventData(String key) {
		return data.get(key);
	}

	public boolean isEmpty() {
		return data.isEmpty();
	}

	@Override
	public EventArgs clone() {
		EventArgs copy = new EventArgs();
		copy.data.putAll(data);
		return copy;
	}
}
