/*
 * Replacement for the Mofang middleware API (outside code that cannot be had): the login flow of a channel.
 */
package com.mofang.api;

public interface ILoginHandler {
	boolean isAccountManager();

	void onAccountManage(EventArgs argv);

	void onLogin(EventArgs argv);

	void onLoginCompleted(EventArgs argv);

	void onLoginCompletedWithGame(EventArgs argv);

	void onLoginError(EventArgs argv);
}
