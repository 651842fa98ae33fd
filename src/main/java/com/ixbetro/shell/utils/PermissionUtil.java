/*
 * Checks runtime permissions and requests only the missing ones. onSuccess on the single stored
 * callback fires either at once, when none are missing, or later from onRequestPermissionsResult,
 * which the activity must forward. setPermissionCallBack must come before checkPermissions,
 * because both success paths call the callback without a null check. A denial, or an empty result,
 * never calls it.
 */
package com.ixbetro.shell.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not yet granted; the callback hears when the user has granted them all.
 */
public class PermissionUtil {
    /**
     * Tags the request, so onRequestPermissionsResult ignores the results of any other request.
     */
    public static final int REQUEST_CODE = 0x1207;
    private static PermissionCallBack _callBack;

    public interface PermissionCallBack {
        void onSuccess();
    }

    public static void setPermissionCallBack(PermissionCallBack callBack) {
        _callBack = callBack;
    }

    public static void checkPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing to ask, so success is reported before checkPermissions returns.
        if (missing.isEmpty()) {
            _callBack.onSuccess();
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * The activity's permission result for checkPermissions' request.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || grantResults.length == 0) return;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        _callBack.onSuccess();
    }
}
