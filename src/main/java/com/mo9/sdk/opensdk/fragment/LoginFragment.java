/*
 * Password login screen with account and password fields, each with a clear button, and one
 * LoginClickListener on the login, register and forgot-password views. login builds a request with
 * loginRequest and posts it on a new thread through LoginHolder. The answer returns through
 * handlerCallback to LoginHandler on the thread that created the fragment. The tag stays in the
 * host's fragmentList while the screen is alive.
 */
package com.mo9.sdk.opensdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mo9.sdk.opensdk.enums.FragmentTag;
import com.mo9.sdk.opensdk.util.ResourceUtil;
import com.mo9.sdk.opensdk.util.StringUtils;
import com.mo9.sdk.opensdk.view.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password login screen, with the ways to the register and forgot-password screens.
 */
public class LoginFragment extends BaseFragment {

    /**
     * Package-visible, within reach of LoginClickListener and LoginHandler, which are built with
     * this fragment.
     */
    EditText accountInput;
    EditText passwordInput;
    private Button loginButton;
    private final Handler handler = new LoginHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.fragmentList.add(FragmentTag.LOGIN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(activity, "mo9_fragment_login"), null);
        accountInput = (EditText) rootView.findViewById(ResourceUtil.getId(activity, "mo9_input_account"));
        passwordInput = (EditText) rootView.findViewById(ResourceUtil.getId(activity, "mo9_input_password"));
        loginButton = (Button) rootView.findViewById(ResourceUtil.getId(activity, "mo9_btn_login"));
        LoginClickListener listener = new LoginClickListener(this);
        loginButton.setOnClickListener(listener);
        rootView.findViewById(ResourceUtil.getId(activity, "mo9_btn_register")).setOnClickListener(listener);
        rootView.findViewById(ResourceUtil.getId(activity, "mo9_tv_forget_password")).setOnClickListener(listener);
        // Each field gets its own clear button, shown only while that field has text.
        ShowDeleteInput(accountInput, (ImageButton) rootView.findViewById(ResourceUtil.getId(activity, "mo9_ibtn_account_delete")));
        ShowDeleteInput(passwordInput, (ImageButton) rootView.findViewById(ResourceUtil.getId(activity, "mo9_ibtn_password_delete")));
        return rootView;
    }

    @Override
    public void onResume() {
        activity.mCurrentFragmentTag = FragmentTag.LOGIN;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.fragmentList.remove(FragmentTag.LOGIN);
    }

    /** Account and password are both filled in; else a toast. */
    boolean checkMsg() {
        // The account goes through isBlank and the password through isEmpty, so the two fields are
        // tested by different StringUtils rules.
        if (StringUtils.isBlank(accountInput.getText().toString()) || StringUtils.isEmpty(passwordInput.getText().toString())) {
            // makeText is given a string resource id here, so the toast shows that resource's
            // text.
            Toast.makeText(activity, ResourceUtil.getStringId(activity, "mo9_toast_input_account_password"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    void lockButton() {
        // While disabled, the login button passes no clicks to its listener until resetButton
        // runs.
        loginButton.setEnabled(false);
    }

    void resetButton() {
        loginButton.setEnabled(true);
    }

    void login(String account, String password, String platform, String appId, String merchantId, String accessToken) {
        CustomProgressDialog.createLoadingDialog(activity,
                activity.getString(ResourceUtil.getStringId(activity, "mo9_progress_dialog_loading")));
        CustomProgressDialog.showDialog();
        // The request is built on the calling thread; only the network post runs on the new
        // thread.
        new Thread(new LoginHolder(this, loginRequest(account, password, platform, appId, merchantId, accessToken))).start();
    }

    /** The account API's login request, by password or by the token of an earlier login. */
    static JSONObject loginRequest(String mobile, String password, String platform, String appId, String merchantId, String accessToken) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("mobile", mobile);
            requestJson.put("password", password);
            requestJson.put("platform", platform);
            requestJson.put("appId", appId);
            requestJson.put("merchantId", merchantId);
            // Android's JSONObject.put with a null value removes the key. So a password login with
            // a null token sends no accessToken, and a token login with a null password sends no
            // password.
            requestJson.put("accessToken", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson;
    }

    /** Called on the request's thread: the result goes to LoginHandler on the main thread. */
    void handlerCallback(int what, String obj) {
        // obtainMessage puts what and obj into a Message, and sendToTarget queues it on the
        // handler's looper, so UI changes happen off the request thread.
        handler.obtainMessage(what, obj).sendToTarget();
    }
}
