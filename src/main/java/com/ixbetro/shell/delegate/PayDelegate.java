/*
 * Caches pay channels as channelKey-to-name pairs in one EventArgs, filled by asynchronous GET
 * requests to the URL given through setPayChannelUrl. setPayChannelUrl stores the URL and starts a
 * fetch at once; getPayChannel returns a clone of the cache when it has entries, and otherwise
 * starts another fetch and returns the still-empty clone. Callers therefore see the channels only
 * on a call made after a fetch has succeeded. Both callbacks add into the same argv, which is
 * never cleared.
 */
package com.ixbetro.shell.delegate;

import android.util.Log;

import com.ixbetro.util.OkHttpConnection;
import com.ixbetro.util.StringUtil;
import com.mofang.api.EventArgs;
import com.mofang.api.IPayDelegate;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayDelegate implements IPayDelegate {

    /**
     * Final and shared by both fetch paths; callers only ever receive clones of it.
     */
    private final EventArgs argv = new EventArgs();
    private String payChannelUrl = null;

    @Override
    public EventArgs getPayChannel() {
        // Any entry at all counts as loaded, so once one fetch has added data no further fetch is
        // started from here.
        if (!argv.isEmpty()) {
            return argv.clone();
        }
        OkHttpConnection.builder().url(payChannelUrl).get().async(new OkHttpConnection.ICallBack() {
            @Override
            public void onSuccess(Call call, Response response, String result) {
                // In this path a non-success response or a failed call is ignored without logging,
                // unlike the fetch in setPayChannelUrl.
                if (response.isSuccessful()) {
                    JSONArray array = null;
                    try {
                        // The body must be a JSON array of objects with string fields channelKey
                        // and name; for example an entry with channelKey "a" and name "A" adds a
                        // mapped to A. An entry missing either field ends the loop, keeping the
                        // entries added before it.
                        array = new JSONArray(result);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jo = array.getJSONObject(i);
                            String key = jo.getString("channelKey");
                            String value = jo.getString("name");
                            argv.addEventData(key, value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("PayDelegate", "获取充值通道列表的json格式不正确：" + array, e);
                    }
                }
            }

            @Override
            public void onFailure(Call call, String msg) {
            }
        });
        // Returned before the fetch completes, so this is normally still empty; a clone, as the
        // cache fills on the network thread when the callback runs.
        return argv.clone();
    }

    @Override
    public void setPayChannelUrl(String payChannelUrl) {
        // Stored before the request so that getPayChannel can fetch again from the same URL if
        // this fetch adds nothing.
        this.payChannelUrl = payChannelUrl;
        OkHttpConnection.builder().url(payChannelUrl).get().async(new OkHttpConnection.ICallBack() {
            @Override
            public void onSuccess(Call call, Response response, String result) {
                if (response.isSuccessful()) {
                    // An empty body is logged and dropped before any parsing.
                    if (StringUtil.isEmpty(result)){
                        Log.e("PayDelegate", "获取充值通道列表的json为空");
                        return;
                    }
                    JSONArray array = null;
                    try {
                        array = new JSONArray(result);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jo = array.getJSONObject(i);
                            String key = jo.getString("channelKey");
                            String value = jo.getString("name");
                            Log.e("PayDelegate", "channelKey：" + key + "   channelName:" + value);
                            argv.addEventData(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("PayDelegate", "获取充值通道列表的json格式不正确：" + array, e);
                    }
                } else {
                    // Non-success responses add no channels, so getPayChannel will start its own
                    // fetch later.
                    Log.e("PayDelegate", "获取充值通道列表返回的responseCode不是200，----" + response.message());
                }
            }

            @Override
            public void onFailure(Call call, String msg) {
                // A failed call leaves the cache as it was.
                Log.e("PayDelegate", "获取充值通道列表失败：" + msg);
            }
        });
    }

    @Override
    public void contactCustomerService(EventArgs argv) {
    }

}
