/*
 * Drives the SMS-code button through a countdown. Each tick greys out the button and shows the
 * seconds left; the finish restores its text, its enabled state and the drawable given to the
 * constructor. setView must be called before start, since both callbacks use the button.
 */
package com.mo9.sdk.opensdk.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown of the SMS-code button: disabled and showing the seconds left while it ticks, enabled
 * again with its background drawable restored when it ends.
 */
public class TimeCountUtil extends CountDownTimer {

    private final Context context;
    private final String drawableName;
    /**
     * This is null until setView is called.
     */
    private Button button;

    public TimeCountUtil(Context context, long millisInFuture, long countDownInterval, String drawableName) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.drawableName = drawableName;
    }

    public void setView(Button button) {
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setBackgroundResource(ResourceUtil.getDrawableId(context, "mo9_btn_unclickable_corners"));
        button.setText(context.getString(ResourceUtil.getStringId(context, "mo9_pincode_countdown"),
                (millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        // Restores the caller's own drawable, so different screens can keep their own button
        // style.
        button.setBackgroundResource(ResourceUtil.getDrawableId(context, drawableName));
        button.setText(ResourceUtil.getStringId(context, "mo9_get_pincode"));
    }
}
