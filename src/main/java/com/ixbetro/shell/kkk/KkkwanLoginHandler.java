/*
 * Connects the game's login events to KKKGameSdk, with a YAnewsHelper path that takes over
 * whenever isShowNewsC is true. onLogin opens one of the two login flows; onLoginCompleted stores
 * the ids on the activity, derives a parent channel key from identityId, saves it and asks the SDK
 * to check the user. onLoginCompletedWithGame then reports the role with that key and calls
 * roleLogin, so onLoginCompleted must run first for the report to carry parentKey. onLoginError
 * shows the wait view and runs onLogin again.
 */
package com.ixbetro.shell.kkk;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo;

import com.cizhen.qianyun.util.SharedPreferencesUtil;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.utils.AESEncryptor;
import com.ixbetro.shell.utils.Log;
import com.ixbetro.util.Logger;
import com.mofang.api.EventArgs;
import com.mofang.api.ILoginHandler;
import com.mofang.api.MofangAPI;
import com.yanews.middleware.YAnewsHelper;

public class KkkwanLoginHandler implements ILoginHandler {
    private KkkwanBaseActivity activity;

    protected KkkwanLoginHandler(KkkwanBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isAccountManager() {
        return false;
    }

    @Override
    public void onAccountManage(EventArgs argv) {
    }

    @Override
    public void onLogin(EventArgs argv) {
        Log.e("postDelayed", "onLogin");
        // 打开登陆界面进行登陆
        if (YAnewsHelper.isShowNewsC()) {
            YAnewsHelper.showNewsC();
        } else {
            // A change-account request uses reLogin instead of login, once.
            if (IxbetroHelper.isChangeAccount) {
                IxbetroHelper.isChangeAccount = false;
                KKKGameSdk.getInstance().reLogin(activity);
            } else {
                KKKGameSdk.getInstance().login(activity);
            }
        }
    }

    @Override
    public void onLoginCompleted(EventArgs argv) {
        // The ids are stored before the isShowNewsC check, so the activity holds them on both
        // paths.
        activity.setUserId(argv.getEventData("userId"));
        activity.setServerId(argv.getEventData("serverId"));
        activity.setIdentityId(argv.getEventData("identityId"));
        String currongKey = "Kkkwan_ParentChannelKey_XML";
        String ParentChannelKey = "";
        String ParentChannelKeyLegacy = "";
        Log.e("postDelayed", "onLoginCompleted");
        if (YAnewsHelper.isShowNewsC()) return;
        String childChannelKey = argv.getEventData("identityId");
        try {
            ParentChannelKeyLegacy = AESEncryptor.decrypt("parentChannelKey");
            // Takes the part of identityId before its first underscore, e.g. "abc_12" gives "abc",
            // and passes it to AESEncryptor.decrypt; with no underscore, indexOf gives -1,
            // substring throws, and the catch leaves ParentChannelKey as "".
            ParentChannelKey = AESEncryptor.decrypt(childChannelKey.substring(0, childChannelKey.indexOf("_")).trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read later by onLoginCompletedWithGame; stays null if this method never ran.
        parentKey = ParentChannelKey;
        SharedPreferencesUtil.setString(activity, currongKey, ParentChannelKeyLegacy, ParentChannelKey);
        KKKGameUserInfo info = new KKKGameUserInfo();
        info.setLoginStatus(true);
        info.setUserId(argv.getEventData("userId"));
        // channelId must be a whole-number string, since Integer.valueOf throws otherwise and
        // nothing here catches it.
        info.setDeployId(Integer.valueOf(argv.getEventData("channelId")));
        KKKGameSdk.getInstance().checkUserInfo(activity, info);
    }

    private String parentKey;

    @Override
    public void onLoginCompletedWithGame(EventArgs argv) {
        Log.e("postDelayed", "onLoginCompletedWithGame");
        if (YAnewsHelper.isShowNewsC()) return;
        try {
            // A failing report is only logged, so roleLogin below still runs.
            YAnewsHelper.addReport(activity.getLoginUserId(), parentKey, String.valueOf(activity.getServerId()),
                    MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerName"),
                    MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerId"),
                    MofangAPI.getLoginDelegate().getPlayerInfoByKey("lvl"),
                    "", "");
        } catch (Exception e) {
            Logger.e("YAnewsHelper.addReport", e.getMessage());
        }
        KKKGameSdk.getInstance().roleLogin(activity, activity.getData());
    }

    @Override
    public void onLoginError(EventArgs argv) {
        // Retries through onLogin, so the news check and any pending change-account request are
        // applied again.
        MofangAPI.getCommonDelegate().showWaitView(3);
        onLogin(argv);
    }
}
