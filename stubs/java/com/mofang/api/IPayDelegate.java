/*
 * Replacement for the Mofang middleware API (outside code that cannot be had): the pay channels.
 */
package com.mofang.api;

public interface IPayDelegate {
	EventArgs getPayChannel();

	void setPayChannelUrl(String payChannelUrl);

	void contactCustomerService(EventArgs argv);
}
