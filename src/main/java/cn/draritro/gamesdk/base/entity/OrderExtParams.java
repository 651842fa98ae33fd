package cn.draritro.gamesdk.base.entity;

import org.json.JSONObject;

/**
 * Channel-specific extra parameters of an order; null when the channel has none.
 */
public class OrderExtParams {
	private JSONObject params;

	public OrderExtParams(JSONObject params) {
		this.params = params;
	}

	public JSONObject getParams() {
		return params;
	}
}
