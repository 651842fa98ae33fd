/*
 * Handles the player's server choice. It stores the server id in the login delegate and sends the
 * stored login params plus serverId as an asynchronous OkHttp POST to an auth URL. At the same
 * time, a background thread reads the chosen server's info to set the game-stat flag. A progress
 * dialog appears only if the request has not ended 200 ms after toCall queues the show task;
 * closeLoading cancels or dismisses it. A 200 reply whose JSON has code "0" completes login and
 * passes the reply and its guid to the game, and every other outcome shows a toast. The fields
 * loading and longTime are shared by toCall, the delayed tasks and the HTTP callbacks.
 */
package com.ixbetro.shell.listener.impl;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.shell.Config;
import com.ixbetro.shell.IxbetroCom;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.listener.ToCallGame;
import com.ixbetro.util.OkHttpConnection;
import com.ixbetro.util.StringUtil;
import com.mofang.api.EventArgs;
import com.mofang.api.MofangAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择服务器后向登录服务器请求身份验证
 */
public class GetIdentityListener implements IToCallListener {
    /**
     * Created on the first request that runs long and reused after that. It stays null until then.
     */
    private ProgressDialog loading = null;
    /**
     * Set true when a request starts and false by closeLoading. The delayed show task checks it,
     * so the dialog appears only while a request is still pending.
     */
    private boolean longTime = true;

    @Override
    public String toCall(final String serverIdStr) {
        // An empty id only shows a toast. Nothing is stored or sent.
        if(StringUtil.isEmpty(serverIdStr)){
            MofangAPI.getCommonDelegate().showToast("请选择服务器！",Toast.LENGTH_SHORT);
        }else {
            IxbetroHelper.statStepOfStartUp(StepStat.StepType.SelectServer);
            // serverIdStr must be a decimal integer. A value such as "s1" makes Integer.valueOf
            // throw before anything is stored or sent.
            final int serverId = Integer.valueOf(serverIdStr);
            MofangAPI.getLoginDelegate().setSelectServerId(serverId);
            Map<String, String> loginParams = MofangAPI.getLoginDelegate().loginParams();
            // With no login params the player is sent back through login, and no request is made.
            if (loginParams == null) {
                MofangAPI.getCommonDelegate().showToast("请重新登录！", Toast.LENGTH_SHORT);
                MofangAPI.getLoginHandler().onLogin(new EventArgs());
                return "";
            }
            // serverId is added first, then every login param. A "url" entry is therefore also
            // sent as a form field, besides choosing the target.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("serverId", String.valueOf(serverId)));
            for (Map.Entry<String, String> entry : loginParams.entrySet()) {
                params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }

            // A "url" in the login params takes precedence. Otherwise the configured BridgeUrl is
            // used.
            String authUrl = "";
            if(loginParams.containsKey("url")){
                authUrl = loginParams.get("url");
            }else{
                authUrl = Config.getInstance().BridgeUrl;
            }

            // Runs separately from the login request, so isGameStat may be set before or after the
            // reply arrives. If isOpenStat is missing or not an int, the JSONException is logged
            // and the flag keeps its earlier value.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = MofangAPI.getLoginDelegate().getSelectServerInfo(serverId);
                    try {
                        IxbetroHelper.isGameStat = json.getInt("isOpenStat") == 1;
                    } catch (JSONException e) {
                        Log.e("GetIdentityListener","json 格式有误      json:" + json ,e);
                    }
                }
            }).start();

                // A call made while the dialog is showing acts as a cancel. It dismisses the
                // dialog and returns without sending, although the server id is already stored and
                // the stat thread has already started.
                if(loading != null && loading.isShowing()){
                    loading.dismiss();
                    return "";
                }
                longTime = true;
                // The 200 ms delay keeps fast replies from flashing the dialog. If the reply comes
                // after 150 ms, closeLoading has already cleared longTime, and the task shows
                // nothing.
                IxbetroHelper.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (longTime) {
                            if (loading == null) {
                                loading = ProgressDialog.show(IxbetroHelper.getActivity(), "", "请求登录服务器登录ing....");
                                // Cancelable, so the player can close it with Back. A later call
                                // then finds it not showing and sends a new request.
                                loading.setCancelable(true);
                            } else {
                                loading.show();
                            }
                        }
                    }
                }, 200);

                Log.e("GetIdentityListener", "==============authUrl:" + authUrl);
                // Only parameter names are logged, not their values.
                for (NameValuePair nameValuePair : params) {
                    Log.e("GetIdentityListener", "==============params:name:" + nameValuePair.getName());
                }

                OkHttpConnection.builder().url(authUrl)
                        .addParam(params)
                        .post()
                        .async(new OkHttpConnection.ICallBack() {
                            @Override
                            public void onFailure(Call request, String info) {
                                closeLoading();
                                MofangAPI.getCommonDelegate().showToast("连接登录服务器失败，请检查网络后再重试！", Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onSuccess(Call request, Response response, String result) {
                                int responseCode = response.code();
                                closeLoading();
                                Log.e("GetIdentityListener", "responseCode:" + responseCode + " result:" + result);
                                // A non-200 status or an empty body is handled like a network
                                // failure.
                                if (responseCode != HttpStatus.SC_OK || StringUtil.isEmpty(result)) {
                                    MofangAPI.getCommonDelegate().showToast("连接登录服务器失败，请检查网络后再重试！", Toast.LENGTH_SHORT);
                                    return;
                                }
                                Log.e("GetIdentityListener", "HttpStatus.SC_OK");
                                EventArgs args = new EventArgs();
                                JSONObject json = null;
                                try {
                                    json = new JSONObject(result);
                                    // Every top-level key is copied into args as a string.
                                    // org.json's getString converts numbers, so {"code":0} still
                                    // yields "0" and passes the check below.
                                    Iterator it = json.keys();
                                    while (it.hasNext()) {
                                        String key = (String) it.next();
                                        args.addEventData(key, json.getString(key));
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e("GetIdentityListener", "json 格式有误      json:" + result, e);
                                }

                                // Only code "0" counts as success.
                                if ("0".equals(args.getEventData("code"))) {
                                    MofangAPI.getLoginHandler().onLoginCompleted(args);
                                    // After the login handler completes, the game first gets the
                                    // raw reply, then the startup step is recorded, then the game
                                    // gets the guid, or "" when the reply has none.
                                    IxbetroCom.callGameFunction(ToCallGame.IdentityResult.getValue(), result);
                                    IxbetroHelper.statStepOfStartUp(StepStat.StepType.BridgeLoginSuccess);
                                    IxbetroCom.callGameFunction(ToCallGame.SettingGUID.getValue(), json.optString("guid", ""));
                                } else {
                                    MofangAPI.getCommonDelegate().showToast("登录服务器失败，请重试！", Toast.LENGTH_SHORT);
                                }
                            }
                        });

                // These run as soon as the request is queued, not after the reply. The BridgeLogin
                // step is recorded at send time.
                IxbetroHelper.statStepOfStartUp(StepStat.StepType.BridgeLogin);
                IxbetroHelper.closeService();
        }
        return "";
    }

    /**
     * Ends the wait for an answer or a failure. longTime is cleared first so that a 200 ms task
     * still pending will not show the dialog. The 100 ms task closes it if it is already up.
     */
    private void closeLoading() {
        longTime = false;
        IxbetroHelper.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }
            }
        }, 100);
    }
}
