/*
 * Replacement for the Mofang middleware API (outside code that cannot be had): the pay flow of a channel.
 */
package com.mofang.api;

public interface IPayHandler {
	void onPay(EventArgs eventArgs);
}
