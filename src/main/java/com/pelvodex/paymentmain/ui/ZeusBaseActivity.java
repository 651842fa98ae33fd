/*
 * Base activity that stacks overlay-style screens on top of one another and plays their entry
 * animation. A static weak reference records the overlay most recently entered or resumed. When a
 * subclass calls startOverlayEntryAnimation, the previous overlay's root view is hidden once the
 * new one is about to draw its first frame. When that previous activity resumes, onResume shows
 * its root again and it becomes the recorded overlay once more. onCreate also registers each
 * instance with EventBus, and onDestroy unregisters it.
 */
package com.pelvodex.paymentmain.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;

import com.pelvodex.EventBus;
import com.pelvodex.ResourceUtil2;

import java.lang.ref.WeakReference;

/**
 * 基础 Activity，支持叠加显示时的入场动画。
 * 新的叠加 activity 出现时记录为 activeOverlayActivity，并隐藏上一个叠加 activity 的根 View。
 */
public class ZeusBaseActivity extends Activity {
    /**
     * Shared by every instance, so only one overlay is recorded at a time. The reference is weak,
     * so the recorded activity can still be collected after it is gone.
     */
    private static WeakReference<ZeusBaseActivity> activeOverlayActivity;
    /**
     * 当前 activity 是否以叠加方式显示
     */
    private boolean managesOverlay;
    /**
     * 叠加显示后首次 resume 标识
     */
    private boolean firstOverlayResume;
    /**
     * 叠加显示时的根 View
     */
    private View overlayRoot;
    /**
     * 叠加根 View 的背景，用于实现 activity 入场动画
     */
    private Drawable overlayBackground;

    /**
     * 根据资源名查找 View
     */
    public <V extends View> V findView(String idName) {
        // The id is looked up by its resource name through ResourceUtil2, and the result is cast
        // to whatever view type the caller assigns it to.
        return findViewById(ResourceUtil2.getId(idName));
    }

    /**
     * 查找绑定控件
     */
    public void findViews() {

    }

    /**
     * 返回布局资源名，为空时不设置布局
     */
    public String getContentViewLayoutId() {
        return "";
    }

    /**
     * 绑定事件监听
     */
    public void observeEvents() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this has to come before
        // the setContentView call in the branch below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String layoutId = getContentViewLayoutId();
        EventBus.getInstance().register(this);
        // With the default empty name, no layout is set and findViews and observeEvents are never
        // called. A subclass that returns an empty name must set its own content and bind its own
        // views.
        if (!TextUtils.isEmpty(layoutId)) {
            setContentView(layoutId);
            findViews();
            observeEvents();
        }
    }

    @Override
    public void onDestroy() {
        // 仅当记录的叠加 activity 是当前实例时才清空并置 null
        ZeusBaseActivity lastOverlayActivity = activeOverlayActivity == null ? null : activeOverlayActivity.get();
        // If a different activity is the one recorded, the record is left alone, so destroying a
        // hidden overlay does not clear the current one.
        if (lastOverlayActivity == this) {
            activeOverlayActivity.clear();
            activeOverlayActivity = null;
        }
        // Pairs with the register call in onCreate, so a destroyed activity no longer receives bus
        // events.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        //若 activity 不是叠加显示的情况 则不处理当前逻辑
        if (!managesOverlay) {
            return;
        }

        //叠加显示时可能被后一个 activity 隐藏，这里对应显示出来
        if (overlayRoot != null) {
            // Undoes the INVISIBLE set by a later overlay's pre-draw listener when the user comes
            // back to this activity.
            overlayRoot.setVisibility(View.VISIBLE);
        }

        if (firstOverlayResume) {
            //首次 resume 时背景透明度由入场动画控制，跳过下面的逻辑
            firstOverlayResume = false;
        } else {
            //透明度还原为 255 即不透明
            if (overlayBackground != null) {
                // On every resume after the first, the background is forced fully opaque, whatever
                // alpha the entry fade last set.
                overlayBackground.setAlpha(255);
            }
        }

        //将当前 activity 记录为叠加显示的当前 activity
        activeOverlayActivity = new WeakReference<ZeusBaseActivity>(this);
    }

    /**
     * Resolves a layout resource name to its id and passes it to the platform's int-based
     * setContentView.
     */
    public void setContentView(String layoutId) {
        setContentView(ResourceUtil2.getLayoutId(layoutId));
    }

    /**
     * overlay activity 入场动画
     */
    public void startOverlayEntryAnimation(String backgroundViewId, String contentViewId) {
        // Must run after the layout is set and before the first onResume, because it sets the
        // flags that onResume reads.
        final View backgroundView = findViewById(ResourceUtil2.getId(backgroundViewId));
        final View overlayContentView = findViewById(ResourceUtil2.getId(contentViewId));
        if (backgroundView == null || overlayContentView == null) {
            // If either view is missing, no overlay state is set, so onResume treats this activity
            // as a plain one.
            return;
        }

        // 取出当前记录的叠加显示 activity
        ZeusBaseActivity parentOverlayActivity = activeOverlayActivity == null ? null : activeOverlayActivity.get();
        // parentOverlayActivity 不为空时 && 父 activity 非当前 activity && 父视图存在时 则认为是可以叠加显示的 activity
        final boolean needParentOverlay = parentOverlayActivity != null && parentOverlayActivity != this && parentOverlayActivity.overlayRoot != null;

        // 供 onResume() 使用的状态位
        managesOverlay = true;
        // The first onResume only clears this flag, so it does not overwrite the alpha the fade
        // below controls.
        firstOverlayResume = true;

        //当前 activity 以 Overlay 叠加显示时的关键 View
        this.overlayRoot = backgroundView;
        // This activity is recorded before any animation starts. The parent was already read
        // above, so needParentOverlay still refers to the earlier activity.
        activeOverlayActivity = new WeakReference<ZeusBaseActivity>(this);

        final DecelerateInterpolator interpolator = new DecelerateInterpolator();
        Drawable drawable = backgroundView.getBackground();
        if (drawable != null) {
            // Mutating gives this view its own drawable state, so changing alpha here does not
            // change other views that share the same background resource.
            final Drawable mutatedDrawable = drawable.mutate();
            this.overlayBackground = mutatedDrawable;
            backgroundView.setBackground(mutatedDrawable);
            if (needParentOverlay) {
                //若需要overlay显示那么直接设置为不透明
                mutatedDrawable.setAlpha(255);
            } else {
                //若不需要 overlay 显示 则透明度从 0 到 255 变化 0 为透明
                mutatedDrawable.setAlpha(0);
                // With no parent overlay, the background fades from fully transparent (0) to
                // opaque (255) over 140 ms, slowing toward the end.
                ValueAnimator resultAnimator = ValueAnimator.ofInt(0, 255);
                resultAnimator.setDuration(140);
                resultAnimator.setInterpolator(interpolator);
                resultAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // ofInt produces boxed Integer values, which are unboxed here straight
                        // into the drawable's 0..255 alpha.
                        mutatedDrawable.setAlpha((int) animation.getAnimatedValue());
                    }
                });
                resultAnimator.start();
            }
        }

        //如果需要叠加显示则上一个 activity 隐藏
        if (needParentOverlay) {
            //隐藏前一个 activity 的View
            backgroundView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    //当前 activity 绘制第一帧前触发该方法，只处理一次
                    ViewTreeObserver viewTreeObserver = backgroundView.getViewTreeObserver();
                    if (viewTreeObserver.isAlive()) {
                        // The listener removes itself so the parent is hidden only once, and not
                        // on every frame that follows.
                        viewTreeObserver.removeOnPreDrawListener(this);
                    }
                    //隐藏掉老的 activity View
                    parentOverlayActivity.overlayRoot.setVisibility(View.INVISIBLE);
                    // Returning true lets the current frame draw. The parent is hidden in the same
                    // pass in which the new overlay first appears.
                    return true;
                }
            });
        }

        //不论是否 overlay 显示 新 activity 的 content view 的动画效果：缩放+透明度变化
        overlayContentView.setAlpha(0);
        // The content starts invisible at 96% size, then grows to 100% while fading in.
        overlayContentView.setScaleX(0.96f);
        overlayContentView.setScaleY(0.96f);
        // Posting defers the animation until the view's queue runs, after the current layout pass,
        // so it starts from the values just set.
        overlayContentView.post(new Runnable() {
            @Override
            public void run() {
                overlayContentView.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(180).setInterpolator(interpolator).start();
            }
        });
    }
}
