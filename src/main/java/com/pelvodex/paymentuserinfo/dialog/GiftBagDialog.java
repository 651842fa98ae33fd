/*
 * Builds the gift-code notice by inflating a layout into this LinearLayout and filling it in the
 * constructor. The message is green for type 1 and red otherwise, and the code line is hidden when
 * the code is empty. The OK button forwards its click to the listener given to setOnClick.
 */
package com.pelvodex.paymentuserinfo.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.ResourceUtil2;

/**
 * Content of the gift-code notice: the message, the code (type 1: got or already claimed; type 0:
 * failed, when the code may be empty) and an OK button.
 */
public class GiftBagDialog extends LinearLayout {
    private DialogClickListener listener;

    public GiftBagDialog(Context context, String message, String code, int type) {
        super(context);
        View.inflate(context, ResourceUtil2.getLayoutId("dialog_giftbag"), this);
        TextView messageTv = (TextView) findViewById(ResourceUtil2.getViewId("tv_dialog_message"));
        messageTv.setText(message);
        // Any type other than 1 gets the red colour, not only 0.
        messageTv.setTextColor(Color.parseColor(type == 1 ? "#2E7D32" : "#C62828"));
        TextView codeTv = (TextView) findViewById(ResourceUtil2.getViewId("tv_dialog_code"));
        codeTv.setText(code);
        // TextUtils.isEmpty is true for both null and "", so neither leaves a blank code line on
        // screen.
        codeTv.setVisibility(TextUtils.isEmpty(code) ? View.GONE : View.VISIBLE);
        findViewById(ResourceUtil2.getViewId("tv_dialog_ok")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read only when the button is clicked, so setOnClick must have
                // been called before the user taps OK.
                listener.onClick();
            }
        });
    }

    public void setOnClick(DialogClickListener listener) {
        this.listener = listener;
    }

    public interface DialogClickListener {
        void onClick();
    }
}
