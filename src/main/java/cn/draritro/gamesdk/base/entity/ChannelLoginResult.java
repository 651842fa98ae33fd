package cn.draritro.gamesdk.base.entity;

import org.json.JSONObject;

/**
 * A user signed in by a channel: the channel's answer (uid, token, platform_id, platform_user_id).
 */
public class ChannelLoginResult {
	public String userId;
	public String userName;
	public String token;

	public ChannelLoginResult(JSONObject data) {
		this.token = data.optString("token");
	}
}
