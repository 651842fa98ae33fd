/*
 * Opens the game SDK's customer-service page. It first builds a map of player and server fields,
 * with the player values taken from the login delegate and the server id from the activity passed
 * to the constructor. The map is serialized to JSON and passed to RsaUtil.encryptByPublicKey.
 * Opening the page is then posted to the shared handler, so toCall returns "" before the page
 * opens.
 */
package com.ixbetro.shell.listener.impl;

import cn.draritro.gamesdk.KKKGameSdk;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.kkk.KkkwanBaseActivity;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.utils.RsaUtil;
import com.mofang.api.MofangAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 打开客服界面
 */
public class OpenCustomerListener implements IToCallListener {
    /**
     * Supplies getServerId. It must be non-null, because toCall calls it on every use.
     */
    private KkkwanBaseActivity activity;
    public OpenCustomerListener(KkkwanBaseActivity activity){
        this.activity = activity;
    }

    @Override
    public String toCall( String params) {
        Map<String,String> map = new HashMap<>();
        map.put("from_id",String.valueOf(KKKGameSdk.getInstance().getDeployId(KkkwanBaseActivity.getContext())));
        map.put("role_id",MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerId"));
        map.put("role_name",MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerName"));
        map.put("server_id",String.valueOf(activity.getServerId()));
        map.put("server_name",MofangAPI.getLoginDelegate().getServerByKey("name"));
        map.put("level",MofangAPI.getLoginDelegate().getPlayerInfoByKey("lvl"));
        map.put("vip_lv",MofangAPI.getLoginDelegate().getPlayerInfoByKey("vipLvl"));
        map.put("source","1");
        // Seconds since the epoch, made by dividing milliseconds by 1000. For example,
        // 1700000000123 ms gives "1700000000".
        map.put("ts",String.valueOf(System.currentTimeMillis()/1000));
        JSONObject jso = new JSONObject(map);
        new RsaUtil().encryptByPublicKey(jso.toString());

        IxbetroHelper.getHandler().post(new Runnable() {
            @Override
            public void run() {
                KKKGameSdk.getInstance().openGmPage(KkkwanBaseActivity.getContext());
            }
        });
        return "";
    }
}
