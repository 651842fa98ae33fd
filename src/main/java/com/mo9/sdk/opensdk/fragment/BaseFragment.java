/*
 * Gives hosted screens a typed reference to ContainerActivity, an empty click handler to override,
 * a clear-button helper for text fields, and error texts looked up by code.
 */
package com.mo9.sdk.opensdk.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.mo9.sdk.opensdk.ContainerActivity;
import com.mo9.sdk.opensdk.util.ResourceUtil;

/**
 * Base of the mo9 screens hosted by ContainerActivity.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    ContainerActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes ContainerActivity the only valid host; any other activity throws
        // ClassCastException. onAttach runs before onCreate, so subclasses may use activity from
        // onCreate on.
        this.activity = (ContainerActivity) activity;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * The clear button shows only while the field has text; tapping it clears the field.
     */
    void ShowDeleteInput(final EditText input, final ImageButton deleteButton) {
        // The watcher fires only on changes, so the starting visibility is set here. INVISIBLE
        // keeps the button's layout space.
        deleteButton.setVisibility(input.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                deleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text runs afterTextChanged, which hides this button.
                input.setText("");
            }
        });
    }

    /** The text of string "mo9_error_code_" + errorCode. */
    String getErrorMsgByErrorCode(String errorCode) {
        // For example, code 1001 looks up the string named mo9_error_code_1001.
        return activity.getString(ResourceUtil.getStringId(activity, "mo9_error_code_" + errorCode));
    }
}
