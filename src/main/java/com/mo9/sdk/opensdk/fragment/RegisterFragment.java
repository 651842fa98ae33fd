/*
 * Runs the phone registration screen: the user enters a phone number, requests a PIN code, types
 * it in and registers. The register button is enabled only while the agreement box is checked. The
 * fragment is its own click listener, passes itself to PinCodeRequestTask and RegisterTask, and
 * owns a RegisterHandler. On every resume the PIN-code countdown is rebuilt from the shared
 * deadline Configs.PINCODEUNABLETIME_REGISTER, and it is cancelled on destroy.
 */
package com.mo9.sdk.opensdk.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mo9.sdk.opensdk.ContainerActivity;
import com.mo9.sdk.opensdk.WebViewActicity;
import com.mo9.sdk.opensdk.config.Configs;
import com.mo9.sdk.opensdk.enums.FragmentTag;
import com.mo9.sdk.opensdk.util.ResourceUtil;
import com.mo9.sdk.opensdk.util.StringUtils;
import com.mo9.sdk.opensdk.util.TimeCountUtil;
import com.mo9.sdk.opensdk.util.ValidateUtil;
import com.mo9.sdk.opensdk.view.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    EditText phoneInput, pinCodeInput;
    TextView errorMsgView;
    Handler handler = new RegisterHandler(this);
    private View rootView;
    private Button registerButton;
    private Button pinCodeButton;
    /**
     * Each click replaces this with an empty object; only the PIN-code branch fills it, with the
     * mobile number.
     */
    JSONObject requestJson;
    private ImageButton accountDeleteButton;
    private CheckBox agreementCheckBox;
    private TimeCountUtil timeCounter;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            registerButton.setEnabled(true);
            registerButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "mo9_btn_blue"));
        } else {
            registerButton.setEnabled(false);
            registerButton.setBackgroundResource(ResourceUtil.getDrawableId(activity,
                    "mo9_btn_unclickable_corners"));
        }
    }

    /**
     * Checks the phone number (not blank, then ValidateUtil.isMobile) and, when needCheckPINCODE
     * is true, the PIN code (not blank, exactly six characters after trimming); the first failing
     * check picks the message. On success it returns true with the error hidden; on failure it
     * shows the message in red and returns false. Example: a valid phone with PIN " 12345 " trims
     * to five characters, so the wrong-PIN message appears.
     */
    private boolean validateInput(Boolean needCheckPINCODE) {
        errorMsgView.setVisibility(View.INVISIBLE);
        int errorStringId;
        if (phoneInput.getText() == null
                || StringUtils.isBlank(phoneInput.getText().toString())) {
            errorStringId = ResourceUtil.getStringId(activity, "mo9_input_phonenum");
        } else if (!ValidateUtil.isMobile(phoneInput.getText().toString())) { // 校验是否为电话号码
            errorStringId = ResourceUtil.getStringId(activity, "mo9_errormsg_unvalidate_phone_num");
        } else if (needCheckPINCODE) {
            if (pinCodeInput.getText() == null || StringUtils.isBlank(pinCodeInput.getText().toString())) {
                errorStringId = ResourceUtil.getStringId(activity, "mo9_enter_hint_pincode");
            } else if (pinCodeInput.getText().toString().trim().length() != 6) {
                errorStringId = ResourceUtil.getStringId(activity, "mo9_error_msg_pincode_wrong");
            } else {
                return true;
            }
        } else {
            return true;
        }
        errorMsgView.setTextColor(0);
        errorMsgView.setVisibility(View.VISIBLE);
        errorMsgView.setText(errorStringId);
        // Focus goes to the phone field even when it was the PIN code that failed.
        phoneInput.requestFocus();
        errorMsgView.setTextColor(Color.rgb(237, 64, 7));
        return false;
    }

    /**
     * Returns null until changeButtonStatus has run on a first resume.
     */
    static TimeCountUtil getTimeCounter(RegisterFragment fragment) {
        return fragment.timeCounter;
    }

    public void changeButtonStatus() {
        // The countdown needs the PIN-code button, so nothing happens before the view is built.
        if (pinCodeButton == null) {
            return;
        }
        // The countdown that an earlier resume started stops, so that only one drives the button.
        if (timeCounter != null) {
            timeCounter.cancel();
        }
        // While the deadline is still ahead, the counter starts with the remaining milliseconds
        // and a 1000 ms interval; for example, a deadline 42,000 ms away gives a 42,000 ms run.
        // Otherwise a 60,000 ms counter is attached to the button but not started.
        if (Configs.PINCODEUNABLETIME_REGISTER > System.currentTimeMillis()) {
            timeCounter = new TimeCountUtil(activity, Configs.PINCODEUNABLETIME_REGISTER - System.currentTimeMillis(), 1000,
                    "mo9_btn_orange");
            timeCounter.setView(pinCodeButton);
            timeCounter.start();
        } else {
            timeCounter = new TimeCountUtil(activity, 1000 * 60, 1000,
                    "mo9_btn_orange");
            timeCounter.setView(pinCodeButton);
        }
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        requestJson = new JSONObject();
        if (id == ResourceUtil.getId(activity, "mo9_btn_register")) {
            // Registration checks both the phone and the PIN code. If showing the progress dialog
            // throws, RegisterTask is still started.
            if (validateInput(true)) {
                CustomProgressDialog.createLoadingDialog(activity,
                        activity.getString(ResourceUtil.getStringId(activity, "mo9_progress_dialog_loading_register")));
                try {
                    CustomProgressDialog.showDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new RegisterTask(this).start();
            }
        } else if (id == ResourceUtil.getId(activity, "mo9_btn_pinCode")) {
        	// A PIN-code request checks only the phone, then puts it into the fresh requestJson
        	// before PinCodeRequestTask starts.
        	if(validateInput(false)){
                try {
                    requestJson.put("mobile",
                            phoneInput.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new PinCodeRequestTask(this).start();
        	}
        } else if (id == ResourceUtil.getId(activity, "mo9_tv_forget_password")) {
            activity.changeFragmentByTag(FragmentTag.FORGET_PWD_PHONE);
        }else if(id==ResourceUtil.getId(activity, "tv_mo9_user_agreement")){
        	Intent intent=new Intent();
        	intent.setClass(activity, WebViewActicity.class);
        	activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment works only inside a ContainerActivity; the tag added here
        // is removed in onDestroy.
        activity = (ContainerActivity) getActivity();
        activity.fragmentList.add(FragmentTag.REGISTER);
        requestJson = new JSONObject();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(activity,
                "mo9_fragment_register"), null);

        try {
            accountDeleteButton = (ImageButton) rootView.findViewById(ResourceUtil.getId(activity,
                    "mo9_ibtn_account_delete"));
            phoneInput = (EditText) rootView.findViewById(ResourceUtil.getId(
                    activity, "mo9_input_phone"));
            pinCodeInput = (EditText) rootView.findViewById(ResourceUtil.getId(
                    activity, "mo9_input_reg_pinCode"));
            pinCodeButton = (Button) rootView.findViewById(ResourceUtil.getId(
                    activity, "mo9_btn_pinCode"));
            errorMsgView = (TextView) rootView.findViewById(ResourceUtil.getId(
                    activity, "mo9_register_error_msg"));
            errorMsgView.setVisibility(View.INVISIBLE);
            pinCodeButton.setOnClickListener(this);
            ShowDeleteInput(phoneInput, accountDeleteButton);
            registerButton = (Button) rootView.findViewById(ResourceUtil.getId(
                    activity, "mo9_btn_register"));
            registerButton.setOnClickListener(this);
            rootView.findViewById(ResourceUtil.getId(activity, "tv_mo9_user_agreement")).setOnClickListener(this);
            agreementCheckBox = (CheckBox) rootView.findViewById(ResourceUtil.getId(activity, "mo9_cb_agreement"));
            agreementCheckBox.setOnCheckedChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeCounter != null) {
            timeCounter.cancel();
        }
        activity.fragmentList.remove(FragmentTag.REGISTER);
    }

    @Override
    public void onResume() {
        // The current tag is set before super.onResume, and the countdown is rebuilt after it each
        // time the fragment resumes.
        activity.mCurrentFragmentTag = FragmentTag.REGISTER;
        super.onResume();
        changeButtonStatus();
    }

}
