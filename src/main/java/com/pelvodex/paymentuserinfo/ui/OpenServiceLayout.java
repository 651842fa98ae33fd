package com.pelvodex.paymentuserinfo.ui;

import android.content.Context;

/**
 * Tab page of the server-opening schedule: each row a server ("title") and its opening time
 * ("date").
 */
public class OpenServiceLayout extends ActivityLayout {
    public OpenServiceLayout(Context context) {
        super(context, "/user/game/openservicelist");
    }
}
