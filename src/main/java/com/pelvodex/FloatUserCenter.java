/*
 * Shows a draggable floating button in a system overlay window; when opened it widens into a
 * horizontal menu with user-center, switch-account and optional forum entries. A touch released
 * within 5 px of where it started counts as a tap and calls toggleDock, which widens the window or
 * shrinks it back. If the open menu would not fit to the right, the float first slides left, and
 * closing slides it back to its earlier x. The slides run on background threads that post numbered
 * step messages to FloatHandler, which applies each window update on the Looper it was created on.
 * The fields expanded, docked, animating, dockedX and layoutParams are shared between the touch
 * handler, toggleDock, those threads and the handler.
 */
package com.pelvodex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.ui.usercenter.PaymentFloatInteface;
import com.pelvodex.paymentmain.util.PaymentAnimation;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentScreenUtil;
import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentuserinfo.PaymentCenterCodeLogin;
import com.pelvodex.paymentuserinfo.PaymentCenterMain;
import com.pelvodex.paymentuserinfo.PaymentMiniBrowserActivity;

public class FloatUserCenter implements View.OnClickListener, PaymentFloatInteface {

    /**
     * Inflation and drawables go through uiContext, while the window service, screen size and
     * activity starts go through context. The constructor sets both to the same object.
     */
    private Context uiContext;
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View floatView;
    private View ucenterButton;
    private View changeAccountButton;
    private View forumButton;
    private RelativeLayout circleLayout;
    private LinearLayout longLayout;
    private View innerView;
    private FloatHandler handler;

    /**
     * Full float size in px, 70 dp. The collapsed window is this divided by 1.5, and the open
     * window adds expandWidth to the width.
     */
    private int floatWidth;
    private int floatHeight;
    /**
     * Menu width in px: 122 dp, or 180 dp when the forum entry is enabled. Both toggleDock and
     * message 2 assign it.
     */
    private int expandWidth;

    /**
     * -1 means not measured yet. It is filled on the first touch down and subtracted from raw y
     * while dragging.
     */
    private int statusBarHeight = -1;
    /**
     * Raw screen coordinates of the last touch down, compared on release to tell a tap from a
     * drag.
     */
    private float downRawX;
    private float downRawY;
    /**
     * True when the last opening had to slide left to fit. Closing then slides right until x is
     * back at dockedX.
     */
    private boolean docked = false;
    private boolean expanded;  // 菜单展开时为 true
    /**
     * True only while the closing slide runs. Dragging is ignored until it ends.
     */
    private boolean animating = false;
    private int dockedX = 0;

    /**
     * Shared by both user-center targets. setClass retargets it on each click, and any extra put
     * on it stays on it for later clicks.
     */
    private Intent intent = new Intent();

    /**
     * Builds the view and window parameters but adds nothing to the screen; show must be called to
     * display the float. Construct it on a thread with a Looper, because FloatHandler binds to the
     * constructing thread's Looper.
     */
    public FloatUserCenter(Context mContext) {
        this.context = mContext;
        this.uiContext = mContext;
        initFloatView();
    }

    private void initFloatView() {
        floatWidth = PaymentScreenUtil.dip2Px(context, 70);
        floatHeight = PaymentScreenUtil.dip2Px(context, 70);
        int type;
        // Android 6.0 and above uses TYPE_TOAST (from 8.0, which refuses it, TYPE_APPLICATION_OVERLAY)
        // and a separate layout whose backgrounds and images are set from code. Older versions use
        // TYPE_PHONE and the "normal" layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
            PaymentLog.getInstance().i("这里需要android6.0的浮窗");
            LayoutInflater layoutInflater = LayoutInflater.from(this.uiContext);
            int layoutId = 0;
            try {
                layoutId = ResourceUtil2.getLayoutId("paycenter_layout_float");

                // The finally block closes the parser whether or not inflation succeeds.
                XmlResourceParser parser = this.uiContext.getResources().getLayout(layoutId);
                try {
                    this.floatView = layoutInflater.inflate(parser, null, false);
                } finally {
                    if (parser != null) {
                        parser.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            this.longLayout = ((LinearLayout) this.floatView.findViewById(ResourceUtil2.getViewId("ra_ucenter_float_long")));
            this.longLayout.setBackground(getDrawable2(ResourceUtil2.getDrawableId("pay_ucenter_float_out_long_bg")));
            this.ucenterButton = this.floatView.findViewById(ResourceUtil2.getViewId("ra_ucenter_float_ucenter"));
            this.circleLayout = ((RelativeLayout) this.floatView.findViewById(ResourceUtil2.getViewId("ra_ucenter_float_circle")));
            this.circleLayout.setBackground(getDrawable2(ResourceUtil2.getDrawableId("pay_ucenter_float_out_bg")));
            this.changeAccountButton = this.floatView.findViewById(ResourceUtil2.getViewId("ra_ucenter_float_change_account"));
            this.forumButton = this.floatView.findViewById(ResourceUtil2.getViewId("ra_ucenter_float_luntan"));
            this.innerView = this.floatView.findViewById(ResourceUtil2.getViewId("ra_ucenter_float_inner"));
            this.innerView.setBackground(getDrawable2(ResourceUtil2.getDrawableId("pay_ucenter_float_inner_bg")));
            ((ImageView) this.floatView.findViewById(ResourceUtil2.getViewId("iv_ucenter_float_ucenter"))).setImageDrawable(getDrawable2(ResourceUtil2.getDrawableId("pay_float_ucenter_image_style")));
            ((ImageView) this.floatView.findViewById(ResourceUtil2.getViewId("iv_ucenter_float_change_account"))).setImageDrawable(getDrawable2(ResourceUtil2.getDrawableId("pay_float_change_account_image_style")));
            ((ImageView) this.floatView.findViewById(ResourceUtil2.getViewId("iv_ucenter_float_luntan"))).setImageDrawable(getDrawable2(ResourceUtil2.getDrawableId("pay_float_forum_image_style")));
            ((ImageView) this.floatView.findViewById(ResourceUtil2.getViewId("iv_ucenter_float_logo"))).setImageDrawable(getDrawable2(ResourceUtil2.getDrawableId("pay_ucetner_float_logo")));
        } else {

            PaymentLog.getInstance().i("这里需要android6.0 一下的浮窗");
            type = WindowManager.LayoutParams.TYPE_PHONE;
            LayoutInflater layoutInflater = (LayoutInflater) uiContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.floatView = layoutInflater.inflate(ResourceUtil2.getLayoutId("paycenter_layout_float_normal"), null);
            this.longLayout = ((LinearLayout) this.floatView.findViewById(ResourceUtil2.getViewId("ra_ucenter_float_long")));
            this.ucenterButton = this.floatView.findViewById(ResourceUtil2.getViewId("ra_ucenter_float_ucenter"));
            this.circleLayout = ((RelativeLayout) this.floatView.findViewById(ResourceUtil2.getViewId("ra_ucenter_float_circle")));
            this.changeAccountButton = this.floatView.findViewById(ResourceUtil2.getViewId("ra_ucenter_float_change_account"));
            this.forumButton = this.floatView.findViewById(ResourceUtil2.getViewId("ra_ucenter_float_luntan"));
        }


        this.handler = new FloatHandler();
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.type = type;
        // The window starts collapsed at two thirds of the float size. For example, 140 px gives
        // (int)(140 / 1.5) = 93 px.
        this.layoutParams.width = ((int) (this.floatWidth / 1.5D));
        this.layoutParams.height = ((int) (this.floatHeight / 1.5D));
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        // x and y are offsets from the top-left corner.
        this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Key input still goes to the window underneath.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.layoutParams.token = this.floatView.getWindowToken();
        bindListeners();
    }

    @Override
    public void show(int x, int y) {
        // Places the collapsed float at the given top-left offset. Unlike show(), no overlay
        // permission check is made, and a failing addView, for example on a float that is already
        // added, is only printed.
        this.layoutParams.x = x;
        this.layoutParams.y = y;
        try {
            windowManager.addView(floatView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        // All three entries share onClick, which tells them apart by comparing view identity.
        ucenterButton.setOnClickListener(this);
        changeAccountButton.setOnClickListener(this);
        forumButton.setOnClickListener(this);
        floatView.setOnTouchListener(new View.OnTouchListener() {

            // The finger's offset inside the float at touch down, so the window follows the finger
            // without jumping to it.
            private int startX;
            private int startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.startX = ((int) event.getX());
                        this.startY = ((int) event.getY());
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        if (statusBarHeight == -1) {
                            statusBarHeight = PaymentScreenUtil.getScreenRect(context);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Dragging moves the window only while it is collapsed and not sliding
                        // back.
                        if ((!expanded) && (!animating)) {
                            // The top-left is the raw finger position minus the in-view offset,
                            // and y also subtracts statusBarHeight. For example, raw (500, 800),
                            // offset (20, 30) and a 60 px bar give x = 480, y = 710.
                            int x = (int) (event.getRawX() - this.startX);
                            int y = (int) (event.getRawY() - this.startY - statusBarHeight);
                            layoutParams.x = x;
                            layoutParams.y = y;
                            windowManager.updateViewLayout(floatView, layoutParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // The test is strict on both axes. For example, a down at (300, 400) and
                        // an up at (304, 396) is a tap, while an up at (305, 400) is not.
                        if ((event.getRawX() > downRawX - 5.0F) && (event.getRawX() < 5.0F + downRawX) && (event.getRawY() > downRawY - 5.0F)) {
                            float y = event.getRawY();
                            if (y < 5.0F + downRawY) {
                                toggleDock();
                            }
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * 开关浮窗靠边
     */
    private void toggleDock() {
        // dockedWidth is the width the opened menu needs, with the menu width message 2 gives it.
        // For example, at density 2 that is 140 + 244 = 384 px, so on a 1080 px screen any x above
        // 696 slides left first.
        final int screenWidth = PaymentScreenUtil.getScreenWidth(context);
        // Recomputed here to the same width message 2 will apply, so the fit test below uses the
        // open size.
        expandWidth = PaymentScreenUtil.dip2Px(context, PaymentConstants.MMY_FORUM_IS_CAN_USE ? 180 : 122);
        final int dockedWidth = floatWidth + expandWidth;
        if (!expanded) {
            // Opening: if the open window would run past the right edge, x is remembered and the
            // float slides left on a background thread; otherwise it opens in place.
            if (screenWidth - layoutParams.x < dockedWidth) {
                docked = true;
                dockedX = layoutParams.x;
                new Thread(new Runnable() {
                    public void run() {
                        // Every 10 ms a message 1 moves x left by a growing step until the open
                        // width fits, then message 2 opens the menu. For example, from x = 800
                        // with a 1080 px screen and a dockedWidth of 384, x must drop below 696,
                        // and steps 0 + 1 + ... + 14 = 105 reach 695.
                        for (; ; ) {
                            try {
                                Thread.sleep(10L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (screenWidth - layoutParams.x > dockedWidth) {
                                break;
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }
                        handler.sendEmptyMessage(2);
                    }
                }).start();
            } else {
                docked = false;
                handler.sendEmptyMessage(2);
            }
        } else {
            // Closing: an undocked float shrinks its circle and then returns the window to
            // collapsed size, and the long bar always folds away with its own animation.
            Animation animation;
            if (!docked) {
                animation = PaymentAnimation.getScaleAmplifyAnimation(1.0F, 0.9F, 1.0F, 0.9F, 500, 0L, new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        layoutParams.width = ((int) (floatWidth / 1.5D));
                        layoutParams.height = ((int) (floatHeight / 1.5D));
                        windowManager.updateViewLayout(floatView, layoutParams);
                        // Message 5 is a no-op in FloatHandler.
                        handler.sendEmptyMessage(5);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
                circleLayout.startAnimation(animation);
            }
            animation = PaymentAnimation.getScaleHideAnimation(1.0F, 0.01F, 1.0F, 0.8F, 0.12F, 0.5F, 350, new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    // A docked float shrinks here instead, and a thread posts message 3 every 10
                    // ms to slide x right by growing steps until it is at or past dockedX.
                    // animating blocks dragging meanwhile, and message 4 resets the step counter.
                    if (docked) {
                        layoutParams.width = ((int) (floatWidth / 1.5D));
                        layoutParams.height = ((int) (floatHeight / 1.5D));
                        windowManager.updateViewLayout(floatView, layoutParams);
                        animating = true;
                        new Thread(new Runnable() {
                            public void run() {

                                for (; ; ) {
                                    try {
                                        Thread.sleep(10L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (layoutParams.x >= dockedX) {
                                        break;
                                    } else {
                                        handler.sendEmptyMessage(3);
                                    }
                                }
                                animating = false;
                                handler.sendEmptyMessage(4);

                            }
                        }).start();
                    }

                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    // The bar is hidden as soon as its closing animation starts, so
                    // playShowAnimation must make it visible again.
                    longLayout.setVisibility(View.GONE);
                }
            });
            longLayout.startAnimation(animation);
        }

        // expanded flips as soon as toggleDock runs, before any slide or animation ends, so a
        // second tap during one takes the other branch.
        expanded = !expanded;

    }

    /**
     * Called from message 2 after the window has been widened. The long bar becomes visible only
     * when its own animation starts.
     */
    private void playShowAnimation() {
        ucenterButton.setAnimation(PaymentAnimation.getAlphaShowAnimation(0.0F, 1.0F, 300, 400L, null));
        changeAccountButton.setAnimation(PaymentAnimation.getAlphaShowAnimation(0.0F, 1.0F, 300, 500L, null));
        circleLayout.startAnimation(PaymentAnimation.getScaleAmplifyAnimation(0.7F, 1.0F, 0.7F, 1.0F, 500, 0L, null));
        longLayout.startAnimation(PaymentAnimation.getScaleShowAnimation(0.0F, 1.0F, 0.5F, 1.0F, 0.1F, 0.5F, 250, 200L, new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                longLayout.setVisibility(View.VISIBLE);
            }
        }));
    }

    public void onClick(View view) {
        try {
            if (view == this.ucenterButton) {
                UserBean localUserBean = PaymentConstants.NOW_LOGIN_USER;
                // A user counts as signed in only with a non-null NOW_LOGIN_USER whose name and
                // password are both non-blank; otherwise the code-login screen opens with
                // isFloatLogin set.
                if ((localUserBean == null) || (localUserBean.getName() == null) || (localUserBean.getName().trim().length() <= 0) || (localUserBean.getPass() == null) || (localUserBean.getPass().trim().length() <= 0)) {
                    this.intent.setClass(this.context, PaymentCenterCodeLogin.class);
                    this.intent.putExtra("isFloatLogin", true);
                    this.context.startActivity(this.intent);
                } else {
                    this.intent.setClass(this.context, PaymentCenterMain.class);
                    this.context.startActivity(this.intent);
                }
            } else if (view == this.changeAccountButton) {
                Log.d("TestFloat", "去切换账号");
                logout();
            } else if (view == this.forumButton) {
                PaymentLog.getInstance().i("进入论坛");
                openForum(this.context, PaymentConstants.MMY_FORUM_URL);
            }

        } catch (Exception e) {
            PaymentLog.getInstance().E("PaymentUsercenterControl", e);
        }
        // Runs after every entry tap, even when the action threw, so each tap also toggles the
        // menu.
        toggleDock();
    }

    /**
     * Below Android 6.0 the float is added directly, and a failing addView is silently ignored.
     */
    public void show() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasOverlayPermission(this.context)) {
                try {
                    this.windowManager.addView(this.floatView, this.layoutParams);
                    return;
                } catch (Exception ex) {
                    return;
                }
            } else {
                // Without overlay permission the system overlay-settings screen opens for this
                // package with request code 555, and nothing is added until show is called again.
                // context must be an Activity for this cast.
                Intent localIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                localIntent.setData(Uri.parse("package:" + this.context.getPackageName()));
                ((Activity) this.context).startActivityForResult(localIntent, 555);
                return;
            }
        }
        try {
            this.windowManager.addView(this.floatView, this.layoutParams);
            return;
        } catch (Exception e) {
            return;
        }

    }

    public void close() {
        // A float added to the window manager has a parent, so close does nothing when the float
        // is not shown.
        if (this.floatView.getParent() != null) {
            // Running menu animations end without their handlers, which would update the removed float.
            for (View view : new View[] {circleLayout, longLayout}) {
                if (view.getAnimation() != null) {
                    view.getAnimation().setAnimationListener(null);
                }
                view.clearAnimation();
            }
            this.windowManager.removeView(this.floatView);
        }
    }

    /**
     * Current top-left offset of the window, which can be passed to show(x, y) to reopen the float
     * at the same spot.
     */
    public int getX() {
        return this.layoutParams.x;
    }

    public int getY() {
        return this.layoutParams.y;
    }

    /**
     * Applies the window changes posted by the slide threads and by toggleDock, on the Looper of
     * the thread that built the float.
     */
    class FloatHandler extends Handler {
        /**
         * Slide step in px. It grows by one per message, so the slides speed up, and messages 2
         * and 4 reset it to zero.
         */
        private int stepCount;

        FloatHandler() {
        }

        public void handleMessage(Message message) {
            switch (message.what) {
                case 5:
                    break;
                case 1:
                    // Post-increment, so the first move is 0 px, then 1, 2 and so on.
                    layoutParams.x -= stepCount++;
                    windowManager.updateViewLayout(floatView, layoutParams);
                    break;
                case 2:
                    stepCount = 0;
                    layoutParams.width = floatWidth;
                    layoutParams.height = floatHeight;
                    // The open width is the full float plus 122 dp, or 180 dp when the forum entry
                    // is shown. For example, at density 2 that is 140 + 360 = 500 px.
                    expandWidth = PaymentScreenUtil.dip2Px(context, 122);
                    if (PaymentConstants.MMY_FORUM_IS_CAN_USE) {
                        forumButton.setVisibility(View.VISIBLE);
                        forumButton.startAnimation(PaymentAnimation.getAlphaShowAnimation(0.0F, 1.0F, 300, 700L, null));
                        expandWidth = PaymentScreenUtil.dip2Px(context, 180);
                    }
                    layoutParams.width += expandWidth;
                    windowManager.updateViewLayout(floatView, layoutParams);
                    playShowAnimation();
                    break;
                case 3:
                    layoutParams.x += stepCount++;
                    windowManager.updateViewLayout(floatView, layoutParams);
                    break;
                case 4:
                    this.stepCount = 0;
                    break;
            }
            super.handleMessage(message);
        }
    }

    private Drawable getDrawable2(int id) {
        // Resolves the drawable from uiContext's resources, without a theme.
        return uiContext.getResources().getDrawable(id);
    }

    /**
     * 退出当前账号
     */
    private void logout() {
        // With no current user only a toast is shown. Otherwise a progress dialog appears, and
        // AccountFactory signs out by name, with LogoutCallback receiving this float and the
        // dialog.
        UserBean localUserBean = PaymentConstants.NOW_LOGIN_USER;
        if (localUserBean == null) {
            Toast.makeText(this.context, "你已经注销过了！", Toast.LENGTH_SHORT).show();
            return;
        }
        final MessageDialog dialog = new MessageDialog(this.context);
        dialog.setMessage("正在注销。。");
        dialog.show();
        AccountFactory.createFactory(this.context).loginOut(localUserBean.getName(), new LogoutCallback(this, dialog));
    }

    /**
     * 打开论坛地址
     */
    private void openForum(Context paramContext, String url) {
        try {
            // A null or blank url only shows a toast. Any exception while starting the browser
            // activity is logged and reported with a toast.
            if ((url != null) && (url.trim().length() > 0)) {
                Intent intent = new Intent();
                intent.setClass(context, PaymentMiniBrowserActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "游戏论坛");
                // A new task is required when starting an activity from a context that is not an
                // Activity.
                if (!(paramContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);

            } else {
                PaymentToast.ToastShort(paramContext, "论坛链接为空.");
            }
        } catch (Exception e) {
            PaymentLog.getInstance().E("PaymentUsercenterContro", e);
            PaymentToast.ToastShort(paramContext, "请检查是否已安装过浏览器app");
        }
    }

    /**
     * 判断悬浮窗权限，仅对android 6.0以上的系统进行校验
     */
    private boolean hasOverlayPermission(Context paramContext) {
        // Stays true below Android 6.0 and when the reflective call to Settings.canDrawOverlays
        // throws.
        Boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                result = (Boolean) Settings.class.getDeclaredMethod("canDrawOverlays", new Class[]{Context.class}).invoke(null, new Object[]{paramContext});

            } catch (Exception localException) {
                localException.printStackTrace();
            }

        }
        return result;
    }

}
