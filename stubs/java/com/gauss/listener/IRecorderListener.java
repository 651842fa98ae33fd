/*
 * Replacement for the Gauss voice library (outside code that cannot be had): the callback of its
 * recorder and player events.
 */
package com.gauss.listener;

public interface IRecorderListener {
	void recorder(String path, String fileName, Object other);
}
