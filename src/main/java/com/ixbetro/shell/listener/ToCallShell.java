/*
 * Maps each command string the game sends to the shell to an enum constant and, for most
 * constants, to the IToCallListener class that handles it. getCallType resolves an incoming string
 * by scanning values() in declaration order and returns null when nothing matches, so callers must
 * handle null. Constants built with the one-argument constructor leave clazz null. The key that is
 * matched is the string value, not the constant name: WeiXinShare answers to "ToShell_ShareWX",
 * CloseLogo to "ToShell_ToCloseLogo" and GetLocalNotificationData to
 * "ToShell_SendLocalNotificationData".
 */
package com.ixbetro.shell.listener;

import com.ixbetro.shell.listener.impl.AutoDownloadListener;
import com.ixbetro.shell.listener.impl.ChangeAccountListener;
import com.ixbetro.shell.listener.impl.CloseGroupNoticesListener;
import com.ixbetro.shell.listener.impl.CloseLogoListener;
import com.ixbetro.shell.listener.impl.CopyStringListener;
import com.ixbetro.shell.listener.impl.DownloadResErrorListener;
import com.ixbetro.shell.listener.impl.DownloadResMd5ErrorListener;
import com.ixbetro.shell.listener.impl.ExitListener;
import com.ixbetro.shell.listener.impl.GetConfigListener;
import com.ixbetro.shell.listener.impl.GetIdentityListener;
import com.ixbetro.shell.listener.impl.GetLocalNotificationDataListener;
import com.ixbetro.shell.listener.impl.GetPreLoadDataListener;
import com.ixbetro.shell.listener.impl.GetServerListFailListener;
import com.ixbetro.shell.listener.impl.GetVersionListener;
import com.ixbetro.shell.listener.impl.LoggerListener;
import com.ixbetro.shell.listener.impl.LoginGameServerErrorListener;
import com.ixbetro.shell.listener.impl.ManualDownloadListener;
import com.ixbetro.shell.listener.impl.NetStatusListener;
import com.ixbetro.shell.listener.impl.OpenBrowserListener;
import com.ixbetro.shell.listener.impl.PayListener;
import com.ixbetro.shell.listener.impl.PlayerInfoListener;
import com.ixbetro.shell.listener.impl.PlayerStepListener;
import com.ixbetro.shell.listener.impl.RecorderCancelListener;
import com.ixbetro.shell.listener.impl.RecorderEndListener;
import com.ixbetro.shell.listener.impl.RecorderPlayListener;
import com.ixbetro.shell.listener.impl.RecorderPlayStopListener;
import com.ixbetro.shell.listener.impl.RecorderResendListener;
import com.ixbetro.shell.listener.impl.RecorderStartListener;
import com.ixbetro.shell.listener.impl.RequestPermissionListener;
import com.ixbetro.shell.listener.impl.ResoureListFailListener;
import com.ixbetro.shell.listener.impl.SDKLoginListener;
import com.ixbetro.shell.listener.impl.ServerListResultListener;
import com.ixbetro.shell.listener.impl.ToCheckPermissionListener;
import com.ixbetro.shell.listener.impl.ToCheckPermissionNewListener;
import com.ixbetro.shell.listener.impl.ToChekCPUIs32Listener;
import com.ixbetro.shell.listener.impl.VersionUpdateCheckerListener;

/**
 * 游戏调用shell 枚举
 */
public enum ToCallShell {
    /**
     * 拉取配置
     */
    GetConfig("ToShell_GetConfig", GetConfigListener.class),
    /**
     * 服务器列表结果
     */
    ServerListResult("ToShell_ServerListResult",ServerListResultListener.class),
    /**
     * 服务器列表失败的回调
     */
    GetServerListFail("ToShell_GetServerListFail",GetServerListFailListener.class),
    /**
     * 服务器更新比较有变化才回调
     */
    LocalServerId("ToShell_LocalServerId",VersionUpdateCheckerListener.class),
    /**
     * 手动更新
     */
    ManualDownload("ToShell_ManualDownload",ManualDownloadListener.class),
    /**
     * 自动更新场景
     */
    AutoDownload("ToShell_AutoDownload",AutoDownloadListener.class),
    /**
     * 获取资源列表失败场景
     */
    ResoureListFail("ToShell_ResoureListFail",ResoureListFailListener.class),
    /**
     * 资源下载失败
     */
    DownloadResError("ToShell_DownloadResError",DownloadResErrorListener.class),
    /**
     * 资源下载校验MD5失败
     */
    DownloadResMd5Error("ToShell_DownloadResMd5Error",DownloadResMd5ErrorListener.class),
    /**
     * SDK渠道登陆成功请求自己服务器后回调
     */
    ToShell_SdkLogin("ToShell_SdkLogin", SDKLoginListener.class),
    /**
     * 选择服务器后请求登录服务器
     */
    GetIdentity("ToShell_GetIdentity",GetIdentityListener.class),
    /**
     * 调用支付接口
     */
    Pay("ToShell_Pay",PayListener.class),
    /**
     * 检测网络
     */
    NetStatus("ToShell_NetStatus",NetStatusListener.class),
    /**
     * 隐藏通知界面
     */
    CloseGroupNotices("ToShell_CloseGroupNotices", CloseGroupNoticesListener.class),
    /**
     * 返回版本号
     */
    GetVersion("ToShell_GetVersion",GetVersionListener.class),
    /**
     * 登录游戏服出错回调
     */
    LoginGameServerError("ToShell_LoginGameServerError",LoginGameServerErrorListener.class),
    /**
     * 玩家信息  每次登录成功
     */
    PlayerInfo("ToShell_PlayerInfo",PlayerInfoListener.class),
    /**
     * 角色创建
     */
    CreateRole("ToShell_CreateRole"),
    /**
     * 等级提升
     */
    UpgradeLvl("ToShell_UpgradeLvl"),
    /**
     * 消费
     */
    ConsumeGold("ToShell_ConsumeGold"),
    /**
     * 在游戏中通知webView显示url
     */
    OpenWebView("ToShell_OpenWebView"),
    /**
     * 打开浏览器
     */
    OpenBrowser("ToShell_OpenBrowser",OpenBrowserListener.class),
    /**
     * 打开第三方内嵌的网页
     */
    OpenThirdWeb("ToShell_OpenThirdWeb"),
    /**
     * 打开客服界面
     */
    OpenCustomer("ToShell_OpenCustomer"),
    /**
     * 个人中心
     */
    OpenUserCenter("ToShell_OpenUserCenter"),
    /**
     * 分享到指定第三方软件
     */
    ThirdShare("ToShell_ThirdShare"),
    
    /**
     * 微信分享
     */
    WeiXinShare("ToShell_ShareWX"),
    /**
     * 实名认证
     */
    IsRealName("ToShell_IsRealName"),
    /**
     * 检查用户年龄接口
     */
    UserAge("ToShell_UserAge"),
    
    /**
     * 检查绑定手机状态
     */
    CheckBindPhone("ToShell_CheckBindPhone"),
    
    /**
     * 显示登录时 bind phone定制view
     */
    ShowBindPhoneView("ToShell_ShowBindPhoneView"),
    /**
     * 复制文字到粘贴板
     */
    CopyString("ToShell_CopyString", CopyStringListener.class),
    
    /**
     * 通知渠道简写
     */
    GetChannelName("ToShell_GetChannelName"),
    
    /**
     * 退出游戏
     */
    Exit("ToShell_Exit", ExitListener.class),
    
    /**
     * 日志搜集
     */
    Logger("ToShell_Logger", LoggerListener.class),
    
    /*换账号*/
    ChangeAccount("ToShell_ChangeAccount",ChangeAccountListener.class),
    /*隐藏logo*/
    CloseLogo("ToShell_ToCloseLogo",CloseLogoListener.class),
    /*玩家步骤*/
    PlayerStep("ToShell_PlayerStep",PlayerStepListener.class),
    /**
     * 获取渠道需要的提前加载好的信息
     */
    GetPreLoadData("ToShell_GetPreLoadData", GetPreLoadDataListener.class),
    /**
     * 语音录制--开始录制
     */
    RecorderStart("ToShell_RecorderStart",RecorderStartListener.class),
    /**
     * 语音录制--结束录制
     */
    RecorderEnd("ToShell_RecorderEnd",RecorderEndListener.class),
    /**
     * 语音录制--播放录制
     */
    RecorderPlay("ToShell_RecorderPlay",RecorderPlayListener.class),
    /**
     * 语音录制--取消录制
     */
    RecorderCancel("ToShell_RecorderCancel",RecorderCancelListener.class),
    /**
     * 语音录制--停止播放录制
     */
    RecorderPlayStop("ToShell_RecorderPlayStop",RecorderPlayStopListener.class),
    /**
     * 语音录制--重发录制结果
     */
    RecorderResend("ToShell_RecorderResend",RecorderResendListener.class),
    /**
     * 设置本地推送
     */
    GetLocalNotificationData("ToShell_SendLocalNotificationData",GetLocalNotificationDataListener.class),
    /**
     * 检测相应的权限是否已经获取
     */
    ToCheckPermission("ToShell_ToCheckPermission",ToCheckPermissionListener.class),

    /**
     * 新的检测策略
     */
    ToCheckPermissionNew("ToShell_ToCheckPermissionNew",ToCheckPermissionNewListener.class),

    /**
     * 弹出相应权限的获取框，并执行获取
     */
    RequestPermission("ToShell_RequestPermission",RequestPermissionListener.class),

    /*打开实名认证页*/
    OpenRealNamePageListener("ToShell_OpenRealNamePage"),
    /*打开服务协议*/
    OpenAgreementListener("ToShell_OpenAgreement"),
    /*判断CPU是否为32位*/
    ToCheckCPUIs32Listener("ToShell_ToCheckCPUIs32",ToChekCPUIs32Listener.class),
    
    /*打开隐私协议*/
    OpenPrivacyPolicy("ToShell_OpenPrivacyPolicy"),
    /*打开信息收集*/
    OpenPersonInfo("ToShell_OpenPersonInfo"),
    /*打开共享信息清单*/
    OpenShareInventory("ToShell_OpenShareInventory"),

    /**
     * 向SDK请求协议内容
     */
    GetAgreement("ToShell_GetAgreement"),
    /**
     * 防沉迷结果回调
     */
    TeenagerModeCallback("ToShell_TeenagerModeCallback"),
    /**
     * Values must stay distinct. getCallType returns the first match in declaration order, so a
     * later constant that repeats a value could never be found.
     */
    ;
    /**
     * The command string the game sends. getCallType compares it with equals and getValue returns
     * it.
     */
    String value;

    /**
     * The handler class for this command, bounded to IToCallListener implementations. It is null
     * for every constant declared with only a string.
     */
    Class<? extends IToCallListener> clazz;

    /**
     * Used by the constants that have no handler class, such as CreateRole or OpenWebView. clazz
     * keeps its default null.
     */
    ToCallShell(String value){
        this.value = value;
    }

    /**
     * Used by constants that name a handler, for example Pay with PayListener.
     */
    ToCallShell(String value, Class<? extends IToCallListener> clazz){
        this.value = value;
        this.clazz = clazz;
    }
    /**
     * Linear search over every constant, so each lookup makes up to one equals call per constant.
     * getCallType("ToShell_Pay") returns Pay, while getCallType("Pay") returns null because
     * constant names are never compared. A null argument also gives null, since value.equals(null)
     * is false for each constant.
     */
    public static ToCallShell getCallType(String value){
        for (ToCallShell t : ToCallShell.values()) {
            if(t.value.equals(value)){
                return t;
            }
        }
        return null;
    }

    /**
     * Returns the wire string, for example "ToShell_GetConfig" for GetConfig.
     */
    public String getValue(){
        return this.value;
    }
}
