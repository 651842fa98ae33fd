/*
 * Turns the login result code the game reports into a toast message. Non-numeric input shows a
 * generic error toast, and numeric input is mapped by the switch below. The call always returns
 * "".
 */
package com.ixbetro.shell.listener.impl;

import android.widget.Toast;

import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.util.StringUtil;
import com.mofang.api.MofangAPI;

/**
 *  登录游戏服务器失败时的回调，并且返回相应错误码
 */
public class LoginGameServerErrorListener implements IToCallListener {
    @Override
    public String toCall(String loginRet) {
        if(!StringUtil.isNumber(loginRet)){
            MofangAPI.getCommonDelegate().showToast("错误回调！",Toast.LENGTH_SHORT);
        }else{
            // Codes 1, 2 and 3 show the md5, timestamp and parameter error texts.
            int ret = Integer.valueOf(loginRet);
            switch (ret){
                case 1:
                    //md5校验失败
                    MofangAPI.getCommonDelegate().showToast("md5校验失败,请重试！",Toast.LENGTH_SHORT);
                    break;
                case 2:
                    //时戳过期
                    MofangAPI.getCommonDelegate().showToast("时戳过期,请重试！",Toast.LENGTH_SHORT);
                    break;
                case 3:
                    //参数错误
                    MofangAPI.getCommonDelegate().showToast("参数错误,请重试！",Toast.LENGTH_SHORT);
                    break;
                // Code 0 and every unlisted number, for example 7, fall through to the success
                // text.
                case 0:
                default:
                    //成功进入游戏
                    MofangAPI.getCommonDelegate().showToast("成功进入游戏",Toast.LENGTH_SHORT);
                    break;
            }
        }
        return "";
    }
}
