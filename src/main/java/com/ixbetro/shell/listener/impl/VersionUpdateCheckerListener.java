/*
 * Parses the game's version-change JSON and sends one version-update record, together with the
 * config's service URL, keys and uuid.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.components.stat.VersionUpdateStat;
import com.ixbetro.shell.Config;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.utils.Log;

import org.json.JSONObject;

/**
 * 服务器更新比较有变化才回调：{"session","version","updateTime"} 记录一次版本更新
 */
public class VersionUpdateCheckerListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        try {
            JSONObject json = new JSONObject(params);
            // Both version and updateTime must be present, or nothing is sent. session is optional
            // and becomes an empty string when absent.
            if (json.has("version") && json.has("updateTime")) {
                Config config = Config.getInstance();
                VersionUpdateStat.sendUpdateVersionToService(config.Service_Url, config.Game_Key, config.QD_Key,
                        json.optString("session"), config.uuid, json.getString("version"), json.getInt("updateTime"));
            }
        } catch (Exception e) {
            // Any failure, including unparsable JSON or a non-integer updateTime, is only logged,
            // and the reply stays empty.
            Log.e("VersionUpdateCheckerListener", "params:" + params, e);
        }
        return "";
    }
}
