/*
 * Names the calls the shell makes to the game. Each constant carries a fixed string, which is its
 * own name with the prefix ToGame_.
 */
package com.ixbetro.shell.listener;

/**
 * shell调用游戏 枚举
 */
public enum ToCallGame {
    StartUp("ToGame_StartUp"),
    LogoClosed("ToGame_LogoClosed"),
    LoginSuccess("ToGame_LoginSuccess"),
    IdentityResult("ToGame_IdentityResult"),
    SettingGUID("ToGame_SettingGUID"),
    PermissionCall("ToGame_PermissionCall"),
    /**
     * 请游戏发送本地推送数据(ToShell_SendLocalNotificationData)
     */
    GetLocalNotificationData("ToGame_GetLocalNotificationData"),
    RecorderSend2Server("ToGame_RecorderSend2Server"),
    RecorderPlayStart("ToGame_RecorderPlayStart"),
    RecorderPlayEnd("ToGame_RecorderPlayEnd"),
    RecorderPlayError("ToGame_RecorderPlayError");

    /**
     * Set once by the constructor for each constant, and returned unchanged by getValue.
     */
    private final String value;

    ToCallGame(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
