/*
 * Holds one "gameStep" statistics record and turns it into form parameters for the stat post. Two
 * factories fill it. The first reads uuid and the two QD codes from Config, identity and server id
 * from IxbetroHelper's activity, and level and player name from the MofangAPI login delegate. The
 * second takes those values as arguments and reads only the QD codes from Config. toHttpParams
 * writes every field as text in a fixed order, with the action name first.
 */
package com.ixbetro.shell.stat;

import com.ixbetro.components.stat.StatData;
import com.ixbetro.shell.Config;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.util.StringUtil;
import com.mofang.api.MofangAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GameStatData implements StatData {
	public String uuid;
	public int serverId;
	public String playerName;
	public int lvl;
	public String identityId;
	public int step;
	public int qdCode1;
	public int qdCode2;
	
	
	/**
	 * Private, so instances come only from the obtain factories.
	 */
	private GameStatData() {
		
	}

	/**
	 * Fills the data from the default Config and the current login state.
	 * @param step
	 * @return
	 */
	public static StatData obtain(int step) {
		GameStatData data =  new GameStatData();
		data.uuid = Config.getInstance().uuid;
		data.identityId = IxbetroHelper.getActivity().getIdentityId();
		String level = MofangAPI.getLoginDelegate().getPlayerInfoByKey("lvl");
		// A level that StringUtil.isNumber rejects leaves lvl at 0 and avoids a parse exception;
		// the value is read from the delegate a second time for the parse.
		if (StringUtil.isNumber(level)) {
			data.lvl = Integer.valueOf(MofangAPI.getLoginDelegate().getPlayerInfoByKey("lvl"));
		} 
		data.playerName = MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerName");
		data.step = step;
		data.serverId = IxbetroHelper.getActivity().getServerId();
        data.qdCode1 = Config.getInstance().QD_Code1;
        data.qdCode2 = Config.getInstance().QD_Code2;
		return data;
	}
	
	/**
	 * Unlike the no-argument variant, this one touches neither the activity nor the login
	 * delegate; only the QD codes come from Config.
	 */
	public static StatData obtain(String uuid, int serverId, String playerName, int level, String identityId, int step) {
		GameStatData data =  new GameStatData();
		data.uuid = uuid;
		data.identityId = identityId;
		data.lvl = level;
		data.playerName = playerName;
		data.step = step;
		data.serverId = serverId;
        data.qdCode1 = Config.getInstance().QD_Code1;
        data.qdCode2 = Config.getInstance().QD_Code2;
		return data;
	}
	
	@Override
	public List<NameValuePair> toHttpParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "gameStep"));
		params.add(new BasicNameValuePair("uuid", uuid));
		params.add(new BasicNameValuePair("serverId", String.valueOf(serverId)));
		params.add(new BasicNameValuePair("playerName", playerName));
		params.add(new BasicNameValuePair("lvl", String.valueOf(lvl)));
		params.add(new BasicNameValuePair("identityId", identityId));
		params.add(new BasicNameValuePair("step", String.valueOf(step)));
        params.add(new BasicNameValuePair("qdCode1", String.valueOf(qdCode1)));
        params.add(new BasicNameValuePair("qdCode2", String.valueOf(qdCode2)));
		return params;
	}

}
