/*
 * Builds view animations for the float: each factory method makes a scale or alpha animation and
 * passes it through prepare, which sets the duration, the start delay and the listener. Scale
 * pivots are fractions of the view's own size.
 */
package com.pelvodex.paymentmain.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Scale and alpha animations of the float; pivots are relative to the view itself, and the listener
 * may be null.
 */
public class PaymentAnimation {

    public static Animation getScaleAmplifyAnimation(float fromX, float toX, float fromY, float toY, int duration, long offset, Animation.AnimationListener listener) {
        // Scales about the view's centre (0.5, 0.5), so 0 to 1 grows the view out from its middle.
        return prepare(new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f), duration, offset, listener);
    }

    public static Animation getScaleHideAnimation(float fromX, float toX, float fromY, float toY, float pivotX, float pivotY, int duration, Animation.AnimationListener listener) {
        // Pivot 0 is the left or top edge and 1 the right or bottom, so pivot (1, 0) shrinks
        // toward the top-right corner; this one starts without delay.
        return prepare(new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY), duration, 0L, listener);
    }

    public static Animation getScaleShowAnimation(float fromX, float toX, float fromY, float toY, float pivotX, float pivotY, int duration, long offset, Animation.AnimationListener listener) {
        return prepare(new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY), duration, offset, listener);
    }

    public static Animation getAlphaShowAnimation(float from, float to, int duration, long offset, Animation.AnimationListener listener) {
        return prepare(new AlphaAnimation(from, to), duration, offset, listener);
    }

    /**
     * Duration and offset are in milliseconds; the offset delays the start once the animation is
     * begun.
     */
    private static Animation prepare(Animation animation, int duration, long offset, Animation.AnimationListener listener) {
        animation.setDuration(duration);
        animation.setStartOffset(offset);
        animation.setAnimationListener(listener);
        return animation;
    }
}
