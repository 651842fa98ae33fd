/*
 * Builds a login request when constructed and sends it on a new thread from onCreate. The answer
 * comes back through handlerCallback to a Handler, which either reports the code to the host or
 * replaces this screen with the password login.
 */
package com.mo9.sdk.opensdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mo9.sdk.opensdk.enums.FragmentTag;
import com.mo9.sdk.opensdk.util.ResourceUtil;

import org.json.JSONObject;

/**
 * "Logging you in" screen: logs in with the caller's token. A code goes to the caller; a failure
 * shows the login screen.
 */
public class AutoLoginFragment extends BaseFragment {

    private final JSONObject requestJson;

    /**
     * new Handler() binds to the looper of the thread that creates the fragment, and handleMessage
     * runs there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 110001 with a non-null code counts as success. Any other what, or a null
            // code, falls back to login without a back-stack entry.
            if (msg.what == 110001 && msg.obj != null) {
                activity.report(110001, (String) msg.obj);
            } else {
                activity.addFragmentByNoBackstack(new LoginFragment(), FragmentTag.LOGIN);
            }
        }
    };

    public AutoLoginFragment(String mobile, String password, String platform, String appId, String merchantId, String token) {
        requestJson = LoginFragment.loginRequest(mobile, password, platform, appId, merchantId, token);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Thread(new AutoLoginHolder(this, requestJson)).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(activity, "mo9_fragment_auto_login"), null);
    }

    /** Called on the request's thread. */
    void handlerCallback(int what, String obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }
}
