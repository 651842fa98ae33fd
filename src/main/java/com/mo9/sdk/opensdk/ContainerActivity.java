package com.mo9.sdk.opensdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.mo9.sdk.opensdk.enums.FragmentTag;
import com.mo9.sdk.opensdk.fragment.ForgetPwdPhoneFragment;
import com.mo9.sdk.opensdk.fragment.LoginFragment;
import com.mo9.sdk.opensdk.fragment.OnekeyRegisterFragment;
import com.mo9.sdk.opensdk.fragment.RegisterFragment;
import com.mo9.sdk.opensdk.fragment.WelcomeFragment;
import com.mo9.sdk.opensdk.interfaces.ResultCallBack;
import com.mo9.sdk.opensdk.tool.GetBackIntent;
import com.mo9.sdk.opensdk.util.ResourceUtil;
import com.mo9.sdk.opensdk.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Host of the mo9 screens. The caller sets resultCallBack and starts it with the extra
 * function_code "mo9_login" (optionally "token", an earlier authorization code) or "mo9_register"
 * (one-key register). The result goes to resultCallBack.onFinished and setResult(210001, ...).
 */
public class ContainerActivity extends FragmentActivity {

    public static ResultCallBack resultCallBack;

    /** Tags of the screens alive now. */
    public List<FragmentTag> fragmentList = new ArrayList<FragmentTag>();
    public FragmentTag mCurrentFragmentTag;
    public FragmentManager mFragmentManager;
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "mo9_activity_container"));
        containerId = ResourceUtil.getId(this, "mo9_fragment_container");
        mFragmentManager = getSupportFragmentManager();
        // WelcomeFragment routes by the token preference
        SharedPreferenceUtil.setPrefString(this, "token", getIntent().getStringExtra("token"));
        if ("mo9_register".equalsIgnoreCase(getIntent().getStringExtra("function_code"))) {
            addFragmentByNoBackstack(new OnekeyRegisterFragment(), FragmentTag.ONE_KEY_REGISTER);
        } else {
            mFragmentManager.beginTransaction().add(containerId, new WelcomeFragment()).commit();
        }
    }

    /** Shows the fragment; Back returns from it. */
    public void addFragment(Fragment fragment, FragmentTag tag) {
        mFragmentManager.beginTransaction().replace(containerId, fragment, tag.name())
                .addToBackStack(tag.name()).commit();
    }

    /** Shows the fragment as the first screen. */
    public void addFragmentByNoBackstack(Fragment fragment, FragmentTag tag) {
        mFragmentManager.beginTransaction().replace(containerId, fragment, tag.name()).commit();
    }

    /** Opens the screen of this tag; Back returns from it. */
    public void changeFragmentByTag(FragmentTag tag) {
        switch (tag) {
            case LOGIN:
                addFragment(new LoginFragment(), tag);
                break;
            case REGISTER:
                addFragment(new RegisterFragment(), tag);
                break;
            case FORGET_PWD_PHONE:
                addFragment(new ForgetPwdPhoneFragment(), tag);
                break;
            default:
                break;
        }
    }

    /** Hands the result to the caller; a success closes the screens. */
    public void report(int code, String authCode) {
        resultCallBack.onFinished(GetBackIntent.getCallBackResult(code, authCode));
        setResult(210001, GetBackIntent.getIntent(code, authCode));
        if (code == 110001) {
            finish();
        }
    }

    /** Back from the first screen reports a failure and closes. */
    @Override
    public void onBackPressed() {
        if (mFragmentManager.getBackStackEntryCount() == 0) {
            report(110002, null);
        }
        super.onBackPressed();
    }
}
