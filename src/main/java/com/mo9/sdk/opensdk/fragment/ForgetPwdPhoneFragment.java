/*
 * Reads a phone number. On the next button it sends a pincode request of type reset while a
 * loading dialog shows, and ForgetPwdPhoneHandler gets the answer. The screen keeps its tag in the
 * host's fragmentList from onCreate to onDestroy and marks itself current on each resume.
 */
package com.mo9.sdk.opensdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mo9.sdk.opensdk.enums.FragmentTag;
import com.mo9.sdk.opensdk.util.ResourceUtil;
import com.mo9.sdk.opensdk.view.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgot password, phone step: asks the server to send a reset SMS code.
 */
public class ForgetPwdPhoneFragment extends BaseFragment {

    EditText phoneInput;
    TextView errorMsgView;
    private final Handler handler = new ForgetPwdPhoneHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the remove in onDestroy. List.remove drops only the first matching entry, so
        // a second live instance keeps the tag listed.
        activity.fragmentList.add(FragmentTag.FORGET_PWD_PHONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(activity, "mo9_fragment_forget_pwd_phone"), null);
        phoneInput = (EditText) rootView.findViewById(ResourceUtil.getId(activity, "mo9_input_forget_phone"));
        errorMsgView = (TextView) rootView.findViewById(ResourceUtil.getId(activity, "mo9_forget_phone_error_msg"));
        // Only this button gets the listener, so onClick treats any click as next.
        rootView.findViewById(ResourceUtil.getId(activity, "mo9_btn_forget_next")).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        activity.mCurrentFragmentTag = FragmentTag.FORGET_PWD_PHONE;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.fragmentList.remove(FragmentTag.FORGET_PWD_PHONE);
    }

    @Override
    public void onClick(View view) {
        JSONObject requestJson = new JSONObject();
        try {
            // Surrounding spaces are trimmed, and an empty field is sent as an empty string.
            requestJson.put("mobile", phoneInput.getText().toString().trim());
            requestJson.put("type", "reset");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CustomProgressDialog.createLoadingDialog(activity,
                activity.getString(ResourceUtil.getStringId(activity, "mo9_progress_dialog_loading")));
        // showDialog takes no dialog, so createLoadingDialog must run first to build the one it
        // shows.
        CustomProgressDialog.showDialog();
        new RequestTask(activity, "pincode", requestJson, handler, 2, 1).start();
    }
}
