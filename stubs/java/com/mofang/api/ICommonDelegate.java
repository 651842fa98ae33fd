/*
 * Replacement for the Mofang middleware API (outside code that cannot be had): the UI helpers of the
 * host (toast, wait view).
 */
package com.mofang.api;

public interface ICommonDelegate {
	void showToast(String msg, int duration);

	void showWaitView(int state);
}
