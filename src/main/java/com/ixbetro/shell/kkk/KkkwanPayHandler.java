/*
 * Turns a pay request into a charge: it checks that the pay channel is enabled, shows a progress
 * dialog, posts order details to createOrderUrl, and on a reply with code 0 passes the returned
 * order id and sign on. If YAnewsHelper reports news C or P, the charge goes through
 * QianYunHolder.pay; otherwise it goes through KKKGameSdk.charge. One ProgressDialog is shared
 * across calls, created once and reused, and closeLoading dismisses it on each exit after onPay
 * has shown it. Dialog and SDK calls are posted back to the UI thread with runOnUiThread, since
 * the order reply arrives in a network callback.
 */
package com.ixbetro.shell.kkk;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;

import com.cizhen.qianyun.QianYunHolder;
import com.ixbetro.shell.Config;
import com.ixbetro.util.OkHttpConnection;
import com.ixbetro.util.StringUtil;
import com.mofang.api.EventArgs;
import com.mofang.api.IPayHandler;
import com.mofang.api.MofangAPI;
import com.yanews.middleware.YAnewsHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KkkwanPayHandler implements IPayHandler {

    /**
     * Both URLs are read from Config once, when the handler is built, with the defaults used when
     * the keys are absent.
     */
    private final String callBackUrl = Config.getInstance().getString("callBackUrl", "https://bridge.example/rh/xiaomi/notifyPay");
    private final String createOrderUrl = Config.getInstance().getString("createOrderUrl", "https://bridge.example/rh/xiaomi/createdOrder");
    /**
     * Created lazily by the UI runnable in onPay; closeLoading calls through it without a null
     * check, so it must run only after onPay has posted that runnable.
     */
    private ProgressDialog loading = null;
    private KkkwanBaseActivity activity;

    /**
     * Package-private, so handlers are built within this package for a given activity.
     */
    KkkwanPayHandler(KkkwanBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPay(final EventArgs eventArgs) {
        // The event args must hold an entry under the activity's pay channel key; otherwise the
        // user sees a toast and no dialog or order follows.
        if (eventArgs.getEventData(activity.getPayChannelKey()) == null) {
            MofangAPI.getCommonDelegate().showToast("当前充值功能尚未开放，感谢您的关注！", 0);
            return;
        }
        // A second request while the dialog is visible only dismisses it and returns; no new order
        // is placed, but a request already sent still completes and can start a charge.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
            return;
        }
        // Posted rather than run here so the dialog is handled on the UI thread while the order is
        // prepared on the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading == null) {
                    loading = ProgressDialog.show(activity, "", "请求订单信息ing....");
                    loading.setCancelable(true);
                } else {
                    loading.show();
                }
            }
        });
        final String money = eventArgs.getEventData("money");
        final String gold = eventArgs.getEventData("gold");
        final String refId = eventArgs.getEventData("refId");
        final String id = eventArgs.getEventData("id");
        Log.e("PayDelegate", "==================================id：" + id);
        // An empty id shows a toast, closes the dialog and places no order.
        if (TextUtils.isEmpty(id)) {
            MofangAPI.getCommonDelegate().showToast("roleId为空，充值失败", 0);
            // closeLoading also goes through runOnUiThread, after the dialog runnable above, so
            // the dialog exists when the dismissal runs.
            closeLoading();
            return;
        }
        // Sent as form fields in the POST body to createOrderUrl.
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("qdCode1", String.valueOf(Config.getInstance().QD_Code1)));
        params.add(new BasicNameValuePair("qdCode2", String.valueOf(Config.getInstance().QD_Code2)));
        params.add(new BasicNameValuePair("serverId", String.valueOf(activity.getServerId())));
        // playerId carries the identity id, while identityName and userId both carry getLoginUserId.
        params.add(new BasicNameValuePair("playerId", activity.getIdentityId()));
        params.add(new BasicNameValuePair("roleId", id));
        params.add(new BasicNameValuePair("playerName", MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerName")));
        params.add(new BasicNameValuePair("playerOther", ""));
        params.add(new BasicNameValuePair("identityName", activity.getLoginUserId()));
        // exchangeUrl comes from the selected server's servicesUrl: null when no server is
        // selected and "" when the entry lacks the key.
        params.add(new BasicNameValuePair("exchangeUrl", MofangAPI.getLoginDelegate().getServerByKey("servicesUrl")));
        params.add(new BasicNameValuePair("gameKey", Config.getInstance().Game_Key));
        params.add(new BasicNameValuePair("userId", activity.getLoginUserId()));
        params.add(new BasicNameValuePair("gold", gold));
        params.add(new BasicNameValuePair("money", money));
        params.add(new BasicNameValuePair("goodsId", refId));
        for (NameValuePair param : params) {
            Log.e("PayDelegate", "==============params:name:" + param.getName() + "=============value:" + param.getValue());
        }
        OkHttpConnection.builder().url(createOrderUrl).addParam(params).post().async(new OkHttpConnection.ICallBack() {
            @Override
            public void onSuccess(Call call, Response response, String result) {
                // The dialog closes on every reply, including non-success responses, where nothing
                // else happens.
                closeLoading();
                if (response.isSuccessful()) {
                    if (StringUtil.isEmpty(result)) {
                        MofangAPI.getCommonDelegate().showToast("请检查网络后再重试！", 0);
                        return;
                    }
                    JSONObject jo;
                    final String orderId;
                    final String sign;
                    try {
                        Log.e("PayDelegate", "==============result:" + result);
                        jo = new JSONObject(result);
                        int code = jo.getInt("code");
                        // A nonzero code means desc holds a message to show; with code 0, desc
                        // holds the order id, e.g. {"code":0,"desc":"O1","sign":"S"} gives orderId
                        // O1 and sign S.
                        if (code != 0) {
                            MofangAPI.getCommonDelegate().showToast(jo.getString("desc"), 0);
                            return;
                        }
                        orderId = jo.getString("desc");
                        sign = jo.getString("sign");

                    } catch (JSONException e) {
                        // A reply that is not a JSON object or lacks code, desc or sign ends here
                        // with a toast and no charge.
                        MofangAPI.getCommonDelegate().showToast("未知错误，请重试", 0);
                        return;
                    }
                    // Either news flag sends the payment through QianYunHolder; only when both are
                    // off does KKKGameSdk take the charge.
                    if (YAnewsHelper.isShowNewsC() || YAnewsHelper.isShowNewsP()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String notifyUrl = Config.getInstance().BridgeUrl;
                                // Keeps BridgeUrl up to and including ".com/", e.g. if ".com/"
                                // starts at index 20, the first 25 characters; then
                                // "account/notifyPay0" is appended. money is parsed as a float
                                // here, so "6.5" is accepted.
                                notifyUrl = notifyUrl.substring(0, notifyUrl.indexOf(".com/") + 5);
                                QianYunHolder.getInstance().pay(
                                        activity,
                                        Float.valueOf(money),
                                        orderId,
                                        notifyUrl + "account/notifyPay0",
                                        gold + "金币",
                                        String.valueOf(activity.getServerId()),
                                        MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerName"),
                                        MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerId"),
                                        MofangAPI.getLoginDelegate().getPlayerInfoByKey("lvl")
                                );
                            }
                        });
                    } else {
                        // Read before posting so the runnable can fall back to defaults when
                        // either value is empty.
                        final String productId = eventArgs.getEventData("productId");
                        final String productName = eventArgs.getEventData("productName");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // money and gold must be whole-number strings on this path, since
                                // Integer.valueOf rejects "6.5"; the amount goes to the SDK in
                                // hundredths, so money "6" is sent as 600.
                                KKKGameChargeInfo info = new KKKGameChargeInfo();
                                //充值金额
                                info.setAmount(Integer.valueOf(money) * 100);
                                //获得游戏币的数量
                                info.setChargeMount(Integer.valueOf(gold));
                                //产品ID
                                info.setProductId(StringUtil.isEmpty(productId) ? "1" : productId);
                                //产品名称
                                info.setProductName(StringUtil.isEmpty(productName) ? "金币" : productName);
                                //服务器Id
                                info.setServerId(String.valueOf(activity.getServerId()));
                                //服务器名称
                                info.setServerName(MofangAPI.getLoginDelegate().getServerByKey("name"));
                                //角色ID
                                info.setRoleId(MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerId"));
                                //角色名称
                                info.setRoleName(MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerName"));
                                //货币的倍率,如 1元= 10游戏币
                                info.setRate(10);
                                //充值返回此地址，用于服务端回调，通知游戏服务器，扣点
                                info.setCallbackURL(callBackUrl);
                                //充值返回的字符串需要游戏服务器原样返回，所以这里可以填充游戏的订单ID
                                info.setCallBackInfo(orderId);
                                //设置角色的余额
                                info.setLastMoney("0");
                                //角色等级
                                info.setRoleLevel(MofangAPI.getLoginDelegate().getPlayerInfoByKey("lvl"));
                                //帮派
                                info.setSociaty("无帮派");
                                //设置角色Vip等级
                                info.setVipLevel("0");
                                //提示
                                info.setDes(StringUtil.isEmpty(productName) ? gold + "金币" : productName);
                                //签名
                                info.setCpSign(sign);
                                // The activity can change any field after the common ones are set
                                // and before the charge starts, so its values override them.
                                activity.extendsChargeInfo(info);
                                KKKGameSdk.getInstance().charge(activity, info);
                            }
                        });
                    }
                }

            }

            @Override
            public void onFailure(Call call, String errorMsg) {
                // A failed call closes the dialog and asks the user to check the network; no order
                // exists, so nothing else follows.
                Log.e("PayDelegate", "onFailure errorMsg=" + errorMsg);
                closeLoading();
                MofangAPI.getCommonDelegate().showToast("请检查网络后再重试！", 0);
            }
        });
    }

    /**
     * Dismissal is posted to the UI thread and guarded by isShowing, so calling it again after the
     * dialog is closed does nothing.
     */
    private void closeLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading.isShowing())
                    loading.dismiss();
            }
        });
    }
}
