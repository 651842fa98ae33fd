/*
 * Connects the shell to KKKGameSdk: onCreating installs the login and pay handlers and the
 * shell-call listeners, and onCreate initialises KKKGameSdk with this activity as the
 * IFuseResponse. Channel answers come back to the callbacks here: a login success passes uid and
 * token to the login delegate, a failure goes to the login handler, and a pay result is shown as a
 * toast. Exit runs through the channel: showExitView calls KKKGameSdk.exit, and onExit finishes
 * the activity. Every lifecycle override calls super first, then forwards the event to KKKGameSdk.
 */
package com.ixbetro.shell.kkk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.base.entity.ChannelLoginResult;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.IFuseResponse;

import com.ixbetro.shell.BaseActivity;
import com.ixbetro.shell.Config;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.listener.ToCallShell;
import com.ixbetro.shell.listener.ToCallShellListenerRegister;
import com.ixbetro.shell.listener.impl.OpenCustomerListener;
import com.ixbetro.shell.utils.Log;
import com.mofang.api.EventArgs;
import com.mofang.api.ILoginDelegate;
import com.mofang.api.MofangAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动的Activity：KKK融合SDK(渠道648sy)的登录和支付接到壳上
 */
public class KkkwanBaseActivity extends BaseActivity implements IFuseResponse {

    @Override
    protected void onCreating(Bundle savedInstanceState) {
        super.onCreating(savedInstanceState);
        // 退出交给渠道：渠道的退出回调(onExit)结束游戏
        isShowDefaultExitView = false;
        MofangAPI.setLoginHandler(new KkkwanLoginHandler(this));
        MofangAPI.setPayHandler(new KkkwanPayHandler(this));
        ToCallShellListenerRegister.registerToCallShell(ToCallShell.OpenCustomer, new OpenCustomerListener(this));
        // 角色创建和等级提升报给渠道
        ToCallShellListenerRegister.registerToCallShell(ToCallShell.CreateRole, new IToCallListener() {
            @Override
            public String toCall(String params) {
                // The params string from the game is not used; getData rebuilds the role from the
                // login delegate, so the report carries the player info as it stands when the call
                // arrives.
                KKKGameSdk.getInstance().createRole(KkkwanBaseActivity.this, getData());
                return "";
            }
        });
        ToCallShellListenerRegister.registerToCallShell(ToCallShell.UpgradeLvl, new IToCallListener() {
            @Override
            public String toCall(String params) {
                KKKGameSdk.getInstance().roleLevelUp(KkkwanBaseActivity.this, getData());
                return "";
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android calls onCreate before onStart and the other forwarded callbacks, so KKKGameSdk's
        // channel exists by the time they forward; before this line it is null.
        KKKGameSdk.getInstance().init(this, new KKKGameInitInfo(true), this);
    }

    public void setUserId(String userId) {
        // These setters write fields inherited from BaseActivity; getLoginUserId reads uId back.
        uId = userId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getLoginUserId() {
        return uId;
    }

    /**
     * The role of the player info and the selected server, for the channel.
     */
    public KKKGameRoleData getData() {
        // Each value is looked up by key in the login delegate's player and server info at call
        // time; the server id comes from BaseActivity's getServerId through String.valueOf.
        ILoginDelegate login = MofangAPI.getLoginDelegate();
        KKKGameRoleData data = new KKKGameRoleData();
        data.setRoleId(login.getPlayerInfoByKey("playerId"));
        data.setRoleName(login.getPlayerInfoByKey("playerName"));
        data.setRoleLevel(login.getPlayerInfoByKey("lvl"));
        data.setVipLevel(login.getPlayerInfoByKey("vipLvl"));
        data.setServerId(String.valueOf(getServerId()));
        data.setServerName(login.getServerByKey("name"));
        return data;
    }

    /**
     * The key of this channel in the pay-channel list.
     */
    public String getPayChannelKey() {
        // Taken from the shell's QD_Key setting, which Config loads once.
        return Config.getInstance().QD_Key;
    }

    /**
     * 渠道需要时在这里修改充值信息
     */
    public void extendsChargeInfo(KKKGameChargeInfo info) {
    }

    @Override
    public void onInit(int code, String msg) {
        Log.i("KkkwanBaseActivity", "onInit code=" + code + " msg=" + msg);
    }

    @Override
    public void onLogin(int code, String msg, ChannelLoginResult result, Object ref) {
        Log.i("KkkwanBaseActivity", "onLogin code=" + code + " msg=" + msg);
        // Any non-zero code ends in onLoginError and returns here, before result is read.
        if (code != 0) {
            MofangAPI.getLoginHandler().onLoginError(new EventArgs());
            return;
        }
        Map<String, String> params = new HashMap<>();
        // result.userId and result.token go to the login delegate under the keys uid and token.
        params.put("uid", result.userId);
        params.put("token", result.token);
        MofangAPI.getLoginDelegate().login(params);
    }

    @Override
    public void onLogout(int code, String msg) {
        Log.i("KkkwanBaseActivity", "onLogout code=" + code + " msg=" + msg);
        reset();
    }

    @Override
    public void onPayFinish(int code, String msg) {
        // Duration 0 equals Toast.LENGTH_SHORT; the channel's message is shown whatever the code.
        MofangAPI.getCommonDelegate().showToast(msg, 0);
    }

    @Override
    public void showExitView() {
        // The returned flag is not used; the activity closes only when the channel calls onExit.
        KKKGameSdk.getInstance().exit(this);
    }

    @Override
    public void onExit(int code, String msg) {
        // Finishes for any code, so a failure answer also closes the game.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        KKKGameSdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KKKGameSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KKKGameSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KKKGameSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        KKKGameSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release runs after super.onDestroy, as the last step of this activity's life.
        KKKGameSdk.getInstance().release(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KKKGameSdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KKKGameSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KKKGameSdk.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        KKKGameSdk.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults stays an int[] here; KKKGameSdk boxes it into the Integer[] the channel
        // takes.
        KKKGameSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
