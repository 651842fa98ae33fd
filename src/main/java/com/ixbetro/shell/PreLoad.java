/*
 * Preloads server data in two async steps. exe requests the server list from the configured URL
 * and, if that request fails, retries once with the backup URL. A successful list is parsed to
 * pick the entry matching the stored default server id, or the first entry, and that entry's
 * resource URL plus "Resources/list.json" is then fetched. Results live in static strings that the
 * getters return, and they stay "" until the matching callback succeeds.
 */
package com.ixbetro.shell;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixbetro.shell.utils.Log;
import com.ixbetro.util.OkHttpConnection;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器列表的预加载
 */
public final class PreLoad {
    /**
     * Raw server list JSON; reset to "" when the response is unsuccessful or no resource URL can
     * be taken from it.
     */
    private static String _serverList = "";
    private static String _listJson = "";
    /**
     * Id of the chosen entry, taken from the matching entry or else from the first one.
     */
    private static String _serverId = "";
    public static void exe() {
        Log.i("PreLoad", "exe ...BEGIN");
        requestServerList(Config.getInstance().getString("LoginSettingUrl", ""));
    }

    /**
     * Reads the default id from the Cocos2dx preferences file, with "0" when it is absent; a
     * non-numeric value makes parseInt throw.
     */
    private static int getDefServerId() {
        SharedPreferences sp = IxbetroHelper.getActivity().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        String defServerId = sp.getString("defServerId", "0");
        Log.i("PreLoad", "getDefServerId defServerId=" + defServerId);
        return Integer.parseInt(defServerId);
    }

    public static String getListJson() {
        return PreLoad._listJson;
    }

    /**
     * A match sets the result and ends the loop, while entry 0 is kept as a fallback. With ids 5,
     * 7, 9 and default 7: i=0 stores id "5" and its URL, then i=1 matches and sets "7". With
     * default 3, id "5" and entry 0's URL are used. An empty array returns null. The found URL has
     * "http:" rewritten to "https:".
     */
    private static String getListJsonUrl(String serverList, int defServerId) {
        String defResUrl = null, resUrl = null;
        try {
            JSONObject jsonServer = new JSONObject(serverList);
            JSONArray jsonArray = jsonServer.getJSONArray("serversList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonData = jsonArray.getJSONObject(i);
                int id = jsonData.getInt("id");
                if (id == defServerId) {
                    resUrl = jsonData.getString("resUrl");
                    PreLoad._serverId = String.valueOf(id);
                    break;
                } else if (i == 0) {
                    PreLoad._serverId = String.valueOf(id);
                    defResUrl = jsonData.getString("resUrl");
                }
            }
            if (resUrl == null)
                resUrl = defResUrl;
            if (resUrl != null)
                resUrl = resUrl.replace("http:", "https:");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("PreLoad", "getListJsonUrl Error! serverId=" + defServerId, e);
        }
        Log.i("PreLoad", "resUrl=" + resUrl);
        return resUrl;
    }

    public static String getResUrlServerId() {
        return PreLoad._serverId;
    }

    public static String getServerList() {
        return PreLoad._serverList;
    }

    private static void requestListJson(final String url) {
        Log.i("PreLoad", "requestListJson ...BEGIN url=" + url);

        // Adds the current time in milliseconds as parameter t, so every request URL differs.
        OkHttpConnection.builder().url(url).addParam("t", String.valueOf(System.currentTimeMillis())).get().async(new OkHttpConnection.ICallBack() {
            @Override
            public void onFailure(Call call, String errorMsg) {
                Log.e("PreLoad", "requestListJson ...END errorMsg="+errorMsg);
            }

            @Override
            public void onSuccess(Call call, Response response, String result) {
                // A non-successful response leaves _listJson unchanged.
                if(response.isSuccessful()){
                    PreLoad._listJson = result;
                    Log.i("PreLoad", "requestListJson SC_OK...END");
                }else{
                    Log.e("PreLoad", "requestListJson ...END message=" + response.message());
                }
            }
        });
    }
    //请求服务器列表
    private static void requestServerList(final String url) {
        Log.i("PreLoad", "requestServerList ...BEGIN url="+url);

        OkHttpConnection.builder().url(url)
                           .addParam("t", String.valueOf(System.currentTimeMillis()))
                           .get().async(new OkHttpConnection.ICallBack() {
            @Override
            public void onFailure(Call call, String errorMsg) {
                Log.e("PreLoad", "requestServerList ...END errorMsg=" + errorMsg);
                // The retry stops when the failed URL already is the backup, so at most one
                // fallback request is made.
                String backUpUrl = Config.getInstance().getString("BackupLoginSettingUrl", "");
                if (backUpUrl.equals(url))
                    return;
                requestServerList(backUpUrl);
            }

            @Override
            public void onSuccess(Call call, Response response, String result) {
                if(response.isSuccessful()){
                    PreLoad._serverList = result;
                    Log.i("PreLoad", "requestServerList SC_OK ...END  _serverList:"+_serverList);
                    // The default id is read only after a successful list response.
                    int defServerId = PreLoad.getDefServerId();

                    String listJsonUrl = PreLoad.getListJsonUrl(_serverList, defServerId);
                    if (listJsonUrl != null) {
                        listJsonUrl = listJsonUrl.trim();
                        // The path is appended directly, so a resUrl ending in "/" yields a proper
                        // "Resources/list.json" path.
                        requestListJson(listJsonUrl + "Resources/list.json");
                    } else {
                        Log.i("PreLoad", "requestServerList 错误的服务器列表！ ...END");
                        PreLoad._serverList = "";
                    }
                }else{
                    Log.i("PreLoad", "requestServerList 请求服务器列表失败！ ...END");
                    PreLoad._serverList = "";
                }
            }
        });
    }
}
