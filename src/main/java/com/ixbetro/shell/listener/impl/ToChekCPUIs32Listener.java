/*
 * Replies 1 only when CpuCheckUtil reports the activity's architecture as its 32-bit constant, and
 * 0 for any other result.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.utils.CpuCheckUtil;

/**
 * 判断CPU是否为32位："1" 是，"0" 否
 */
public class ToChekCPUIs32Listener implements IToCallListener {
    @Override
    public String toCall(String params) {
        return CpuCheckUtil.CPU_ARCHITECTURE_TYPE_32.equals(CpuCheckUtil.getArchType(IxbetroHelper.getActivity())) ? "1" : "0";
    }
}
