package cn.draritro.gamesdk.base.inter;

import cn.draritro.gamesdk.base.entity.ChannelLoginResult;

/**
 * Answers of a channel to the game. Codes: 0 success, -1 failure, -2 pay failure.
 */
public interface IFuseResponse {
	void onInit(int code, String msg);

	void onLogin(int code, String msg, ChannelLoginResult result, Object extra);

	void onLogout(int code, String msg);

	void onPayFinish(int code, String msg);

	void onExit(int code, String msg);
}
