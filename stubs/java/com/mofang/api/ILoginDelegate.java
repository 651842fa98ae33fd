/*
 * Replacement for the Mofang middleware API (outside code that cannot be had): the login state.
 */
package com.mofang.api;

import java.util.Map;

import org.json.JSONObject;

public interface ILoginDelegate {
	JSONObject getAllServerInfo();

	JSONObject getCurrentPlayerInfo();

	String getPlayerInfoByKey(String key);

	JSONObject getSelectServerInfo();

	JSONObject getSelectServerInfo(int id);

	String getServerByKey(String key);

	void login(Map<String, String> param);

	void login(Map<String, String> param, boolean flag);

	Map<String, String> loginParams();

	void setAllServerList(String json);

	void setPlayerInfo(String playerInfo);

	void setSelectServerId(int serverId);
}
