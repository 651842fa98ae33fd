/*
 * Packs the PreLoad server list, resource list and resource-server id into one JSON object for the
 * game. On a JSON error the stack trace is printed, and whatever was added so far is still
 * returned.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.PreLoad;
import com.ixbetro.shell.listener.IToCallListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预加载的服务器列表、资源列表和它们所属的服务器id
 */
public class GetPreLoadDataListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        JSONObject json = new JSONObject();
        try {
            json.put("serverList", PreLoad.getServerList());
            json.put("listJson", PreLoad.getListJson());
            json.put("serverId", PreLoad.getResUrlServerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
