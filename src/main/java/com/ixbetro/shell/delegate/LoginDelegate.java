/*
 * Holds the login session for the game shell: the params passed to login, the parsed server list
 * keyed by server id, the current player's JSON and the selected server id. setAllServerList fills
 * serverMap and then gives the pay-channel URL to the pay delegate, which starts the channel
 * fetch. getSelectServerInfo and getServerByKey look up serverMap through serverId, so they return
 * null until setAllServerList and setSelectServerId have both run with a matching id. Player
 * lookups return null until setPlayerInfo has parsed valid JSON.
 */
package com.ixbetro.shell.delegate;

import android.util.Log;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.shell.Config;
import com.ixbetro.shell.IxbetroCom;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.ToCallGame;
import com.mofang.api.ILoginDelegate;
import com.mofang.api.MofangAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginDelegate implements ILoginDelegate {
    private JSONObject serverJson = null;
    private Map<String, String> params;
    private JSONObject playerJson = null;
    /**
     * Filled only by setAllServerList and never cleared, so a second list adds to or overwrites
     * entries by id rather than replacing the first.
     */
    private Map<Integer, JSONObject> serverMap = new HashMap<Integer, JSONObject>();
    /**
     * Defaults to 0, so before setSelectServerId runs, the selected server is whatever entry has
     * id 0, or null if there is none.
     */
    private int serverId = 0;

    @Override
    public JSONObject getAllServerInfo() {
        return serverJson;
    }

    @Override
    public JSONObject getCurrentPlayerInfo() {
        return playerJson;
    }

    @Override
    public String getPlayerInfoByKey(String key) {
        if (playerJson != null) {
            try {
                // A missing key gives null; any present value is turned into text, e.g. a numeric
                // lvl of 12 gives "12".
                if (playerJson.opt(key) == null) return null;
                return String.valueOf((playerJson.opt(key)));
            } catch (Exception e) {
                Log.e("LoginDelegate", "key:" + key, e);
            }
        }
        return null;
    }

    @Override
    public JSONObject getSelectServerInfo() {
        return serverMap.get(serverId);
    }

    @Override
    public JSONObject getSelectServerInfo(int id) {
        return serverMap.get(id);
    }

    public int getSelectedServerId() {
        return serverId;
    }

    @Override
    public String getServerByKey(String key) {
        JSONObject serverJson = getSelectServerInfo();
        if (serverJson != null) {
            try {
                // With a selected server, a missing key gives ""; with no matching server entry
                // the method returns null, so callers see two different empty results.
                return serverJson.optString(key, "");
            } catch (Exception e) {
                Log.e("LoginDelegate", "key:" + key, e);
            }
        }
        return null;
    }

    @Override
    public void login(Map<String, String> param) {
        // Adds gameKey to the caller's own map and keeps that same map, so loginParams returns it
        // with the key included; success is then signalled to the game and recorded as a startup
        // step.
        param.put("gameKey", Config.getInstance().Game_Key);
        this.params = param;
        IxbetroCom.callGameFunction(ToCallGame.LoginSuccess.getValue(), null);
        IxbetroHelper.statStepOfStartUp(StepStat.StepType.SDKLoginSuccess);
    }

    @Override
    public void login(Map<String, String> param, boolean flag) {
    }

    @Override
    public Map<String, String> loginParams() {
        return this.params;
    }

    @Override
    public void setAllServerList(String json) {
        try {
            // serverJson is replaced before the array is read, so if "serversList" or an entry's
            // "id" is missing, the catch leaves the new serverJson, a partly filled serverMap and
            // no pay-channel URL.
            serverJson = new JSONObject(json);
            final JSONArray array = serverJson.getJSONArray("serversList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.getJSONObject(i);
                // A duplicate id keeps the later entry.
                serverMap.put(jo.getInt("id"), jo);
            }
            // Reached only after every entry parsed; the default URL applies when Config has no
            // payChannelUrl.
            MofangAPI.getPayDelegate().setPayChannelUrl(Config.getInstance().getString("payChannelUrl", "https://cdn.example/rechargeChannel/rechargeChannel.json"));
        } catch (JSONException e) {
            Log.e("LoginDelegate", "serverJson:" + json, e);
        }
    }

    @Override
    public void setPlayerInfo(String playerInfo) {
        try {
            // On a parse failure the previous playerJson stays in place.
            playerJson = new JSONObject(playerInfo);
        } catch (JSONException e) {
            Log.e("LoginDelegate", "playerJson:" + playerInfo, e);
        }
    }

    @Override
    public void setSelectServerId(int serverId) {
        this.serverId = serverId;
    }
}
