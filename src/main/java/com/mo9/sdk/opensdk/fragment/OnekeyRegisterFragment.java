/*
 * Shows the one-key registration screen, where the user can register with the stored phone number,
 * switch to password login, or open the agreement. The register button is usable only while the
 * agreement box is checked. OnekeyClickListener handles the clicks and starts the request, and
 * OnekeyRegisterCallback sends the results to handler. The fragment keeps its tag in the
 * activity's fragmentList while it exists and marks itself as current when its view is built.
 */
package com.mo9.sdk.opensdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mo9.sdk.opensdk.ContainerActivity;
import com.mo9.sdk.opensdk.enums.FragmentTag;
import com.mo9.sdk.opensdk.util.ResourceUtil;

/**
 * 一键注册/登录
 */
public class OnekeyRegisterFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener{
	/**
	 * The field initializer creates the handler when the fragment object is constructed, tying it
	 * to the constructing thread's looper.
	 */
	Handler handler=new OnekeyRegisterHandler(this);

    private View rootView;

    private Button oneKeyRegisterButton;
    private Button otherLoginButton;
    private CheckBox agreementCheckBox;
    private TextView userAgreementText;


    /**
     * Package-visible so that OnekeyClickListener can clear and hide it on each click.
     */
    TextView errorMsgText;

    @Override	
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The enabled state and the background change together, so the button only looks active
        // while it can be clicked.
        if (isChecked) {
            oneKeyRegisterButton
                    .setEnabled(true);
            oneKeyRegisterButton
                    .setBackgroundResource(ResourceUtil.getDrawableId(
                            activity, "mo9_btn_orange"));
        } else {
            oneKeyRegisterButton
                    .setEnabled(false);
            oneKeyRegisterButton
                    .setBackgroundResource(ResourceUtil.getDrawableId(
                            activity, "mo9_btn_unclickable_corners"));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tag added here is removed in onDestroy, so fragmentList holds it for this fragment's
        // whole lifetime.
        activity = (ContainerActivity) getActivity();
        activity.fragmentList.add(FragmentTag.ONE_KEY_REGISTER);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(activity,
                "mo9_fragment_one_key_register"), null);
        activity.mCurrentFragmentTag = FragmentTag.ONE_KEY_REGISTER;
        try {
            oneKeyRegisterButton = (Button) rootView.findViewById(ResourceUtil.getId(activity,
                    "mo9_btn_one_key_register"));
            otherLoginButton = (Button) rootView.findViewById(ResourceUtil.getId(activity,
                    "mo9_btn_other_login"));
            agreementCheckBox = (CheckBox) rootView.findViewById(ResourceUtil.getId(activity,
                    "mo9_cb_agreement"));
            userAgreementText = (TextView) rootView.findViewById(ResourceUtil.getId(activity,
                    "mo9_tv_user_agreement"));
            errorMsgText=(TextView) rootView.findViewById(ResourceUtil.getId(activity,
                    "mo9_one_key_register_error_msg"));
            oneKeyRegisterButton.setOnClickListener(new OnekeyClickListener(this));
            otherLoginButton.setOnClickListener(new OnekeyClickListener(this));
            // OnekeyClickListener has no branch for the checkbox, so its clicks only clear the
            // error text; enabling is driven by the change listener set next.
            agreementCheckBox.setOnClickListener(new OnekeyClickListener(this));
            userAgreementText.setOnClickListener(new OnekeyClickListener(this));
            agreementCheckBox.setOnCheckedChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.fragmentList.remove(FragmentTag.ONE_KEY_REGISTER);
    }
}
