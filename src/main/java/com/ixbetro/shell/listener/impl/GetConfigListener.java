/*
 * Answers the game's config request with one JSON object. The object holds fields from the Config
 * singleton plus a game name set on this instance through putGameName.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.Config;
import com.ixbetro.shell.listener.IToCallListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取配置：shell的设置和游戏名
 */
public class GetConfigListener implements IToCallListener {
    /**
     * Stays empty until putGameName is called on this same instance; a listener created separately
     * keeps its own value.
     */
    private String gameName = "";

    public void putGameName(String gameName) {
        this.gameName = gameName;
    }

    @Override
    public String toCall(String params) {
        Config config = Config.getInstance();
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", config.uuid);
            json.put("Game_Key", config.Game_Key);
            json.put("QD_Key", config.QD_Key);
            json.put("QD_Code1", config.QD_Code1);
            json.put("QD_Code2", config.QD_Code2);
            json.put("BridgeUrl", config.BridgeUrl);
            json.put("Service_Url", config.Service_Url);
            // These two come from Config.getString with an empty default, so a missing key yields
            // an empty string rather than an absent field.
            json.put("LoginSettingUrl", config.getString("LoginSettingUrl", ""));
            json.put("BackupLoginSettingUrl", config.getString("BackupLoginSettingUrl", ""));
            json.put("gameName", gameName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
