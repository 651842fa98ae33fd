/*
 * Takes the phone number, and a code if given, from its constructor and prefills the code field.
 * On the reset button it sends mobile, code and new password as a resetPassword request while a
 * loading dialog shows, and ForgetPwdPincodeHandler gets the answer.
 */
package com.mo9.sdk.opensdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mo9.sdk.opensdk.util.ResourceUtil;
import com.mo9.sdk.opensdk.view.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgot password, code step: the SMS code and the new password reset the account's password.
 */
public class ForgetPwdPincodeFragment extends BaseFragment {

    TextView errorMsgView;
    private EditText pinCodeInput;
    private EditText passwordInput;
    /**
     * Set only by the constructor; the number is sent as given, not read from any field.
     */
    private final String mobile;
    private final String pinCode;
    private final Handler handler = new ForgetPwdPincodeHandler(this);

    /**
     * @param pinCode the code to fill in, or null
     */
    public ForgetPwdPincodeFragment(String mobile, String pinCode) {
        this.mobile = mobile;
        this.pinCode = pinCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(activity, "mo9_fragment_forget_pwd_pincode"), null);
        pinCodeInput = (EditText) rootView.findViewById(ResourceUtil.getId(activity, "mo9_input_forget_pincode"));
        passwordInput = (EditText) rootView.findViewById(ResourceUtil.getId(activity, "mo9_input_new_password"));
        errorMsgView = (TextView) rootView.findViewById(ResourceUtil.getId(activity, "mo9_forget_pincode_error_msg"));
        rootView.findViewById(ResourceUtil.getId(activity, "mo9_btn_reset_password")).setOnClickListener(this);
        // A null pinCode leaves the field empty, because TextView.setText treats null as empty
        // text.
        pinCodeInput.setText(pinCode);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Every click builds a fresh request from the current field values.
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("mobile", mobile);
            // The code is trimmed but the password is sent as typed, so its spaces count.
            requestJson.put("pinCode", pinCodeInput.getText().toString().trim());
            requestJson.put("password", passwordInput.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CustomProgressDialog.createLoadingDialog(activity,
                activity.getString(ResourceUtil.getStringId(activity, "mo9_progress_dialog_loading")));
        // showDialog shows the dialog that createLoadingDialog just built.
        CustomProgressDialog.showDialog();
        new RequestTask(activity, "resetPassword", requestJson, handler, 2, 1).start();
    }
}
