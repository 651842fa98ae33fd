/*
 * Popup user-center window that pages among gift bag, activity, coupon and open-service pages and
 * shows the logged-in user's name and avatar. onCreate sets its own layout, binds the views and
 * listeners, sizes the content panel for the current orientation, and then starts the base class's
 * overlay entry animation with the same background and content views. On each resume, the panel is
 * sized again and the gift bag page is asked to load its data. Tab header taps and page swipes
 * both go through switchTab, which snaps the pager and recolors the five tab headers. Logout,
 * settings and a tap on the background each lead away from or close this window.
 */
package com.pelvodex.paymentuserinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.ImageLoader;
import com.pelvodex.LoadingDialog;
import com.pelvodex.ResourceUtil2;
import com.pelvodex.TaskExecutor;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentpay.ui.ScrollLayout;
import com.pelvodex.paymentuserinfo.floatmenu.DensityUtil;
import com.pelvodex.paymentuserinfo.ui.ActivityLayout;
import com.pelvodex.paymentuserinfo.ui.CouponsLayout;
import com.pelvodex.paymentuserinfo.ui.GiftBagLayout;
import com.pelvodex.paymentuserinfo.ui.OpenServiceLayout;

/**
 * The layout name returned by the base class stays empty, so the base onCreate sets no content,
 * and this class binds its views itself in initView.
 */
public class WindowActivity extends ZeusBaseActivity implements ScrollLayout.OnScreenChangeListener, OnTouchListener {

    /**
     * This field and the two below are static and are written on each call to isCurOriLand, so
     * they hold the last orientation and size computed by any instance.
     */
    public static boolean isLandscape = true;
    /**
     * In landscape this is the pixel value that dip2px gives for 360. In portrait it is
     * MATCH_PARENT (-1). savedHeight is the reverse: MATCH_PARENT in landscape, dip2px of 464 in
     * portrait.
     */
    public static int savedWidth;
    public static int savedHeight;
    public String logTag = "WindowActivity";
    public RelativeLayout.LayoutParams contentLayoutParams;
    public ScrollLayout scrollLayout = null;//滚动管理器。
    public ImageView transverseImageView, verticalImageView;
    public GiftBagLayout giftBagLayout;
    public TextView userNameTextView, giftBagTextView, activityTextView, openServiceTextView, introductionTextView,
            couponsTextView;
    public ImageView headImageView, giftBagImageView, activityImageView, openServiceImageView, introductionImageView,
            couponsImageView,
            logoutImageView, settingImageView;
    public LinearLayout giftBagContainer, activityContainer, openServiceContainer, introductionContainer,
            couponsContainer;
    public CouponsLayout couponsLayout;
    public OpenServiceLayout openServiceLayout;
    public ActivityLayout activityLayout;
    public boolean isTabSwitching = false;
    public RelativeLayout topRelate;
    public View backgroundView;
    public RelativeLayout contentRelate, rootLayout;
    /**
     * Hold the results isCurOriLand returned in onCreate and in onResume respectively.
     */
    public boolean isLandscapeOnCreate;
    public boolean isLandscapeOnResume;

    /**
     * Reads the orientation from the given context's configuration, resizes and restyles the
     * content panel to match, locks the activity to that orientation, and returns the static flag.
     * It depends on initView having filled contentLayoutParams, contentRelate, rootLayout and both
     * image views.
     */
    public boolean isCurOriLand(Context context) {
        try {
            Configuration configuration = context.getResources().getConfiguration();
            // Landscape gives a fixed-width panel at full height with the transverse image shown.
            // Portrait gives a full-width panel at a fixed height with the vertical image shown.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLandscape = true;
                contentLayoutParams.width = DensityUtil.dip2px(360, this);
                contentLayoutParams.height = LayoutParams.MATCH_PARENT;
                savedWidth = contentLayoutParams.width;
                savedHeight = contentLayoutParams.height;
                contentRelate.setLayoutParams(contentLayoutParams);
                verticalImageView.setVisibility(View.GONE);
                transverseImageView.setVisibility(View.VISIBLE);
                rootLayout.setBackgroundResource(ResourceUtil2.getDrawableId("window_bg_s"));
                // Requests the orientation the device is already in, so later rotations do not
                // re-orient this window.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isLandscape = false;
                contentLayoutParams.width = LayoutParams.MATCH_PARENT;
                contentLayoutParams.height = DensityUtil.dip2px(464, this);
                savedWidth = contentLayoutParams.width;
                savedHeight = contentLayoutParams.height;
                contentRelate.setLayoutParams(contentLayoutParams);
                transverseImageView.setVisibility(View.GONE);
                verticalImageView.setVisibility(View.VISIBLE);
                rootLayout.setBackgroundResource(ResourceUtil2.getDrawableId("window_bg"));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            // Any exception, such as views that were never bound, is only printed. The method then
            // returns whatever isLandscape held before.
            e.printStackTrace();
        }
        // An orientation that is neither landscape nor portrait changes nothing and returns the
        // previous static value, which starts as true.
        return isLandscape;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate requests no title bar and registers with EventBus. It sets no layout
        // here because the layout name is empty.
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil2.getLayoutId("activity_window"));
        // The window is stretched to full screen so the background view can cover everything
        // around the content panel and catch taps.
        getWindow().setLayout(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Every view field must be bound before isCurOriLand and the entry animation run, because
        // both use these views without checks.
        initView();
        // Sizing runs before the animation, so the content view is already at its final size when
        // it starts scaling from 96%.
        isLandscapeOnCreate = isCurOriLand(this);
        // "view" and "relate" are the same views bound as backgroundView and contentRelate, so the
        // background fades or stays opaque, and the panel scales in.
        startOverlayEntryAnimation("view", "relate");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The orientation is checked again on every resume, because the activity may come back in
        // a different one. On the first resume this repeats the sizing already done in onCreate.
        isLandscapeOnResume = isCurOriLand(this);
        // The gift bag page is the only one asked for data here, and that happens on every resume,
        // not just the first.
        giftBagLayout.getData();
    }

    private void initView() {
        contentRelate = (RelativeLayout) findViewById(ResourceUtil2.getId("relate"));
        rootLayout = (RelativeLayout) findViewById(ResourceUtil2.getId("relativelayout"));
        topRelate = (RelativeLayout) findViewById(ResourceUtil2.getId("top_relate"));
        verticalImageView = (ImageView) findViewById(ResourceUtil2.getId("img_vertical"));
        transverseImageView = (ImageView) findViewById(ResourceUtil2.getId("img_transverse"));
        // This is the panel's own params object, changed in place by isCurOriLand and then set
        // back on the view.
        contentLayoutParams = (RelativeLayout.LayoutParams) contentRelate.getLayoutParams();
        giftBagContainer = (LinearLayout) findViewById(ResourceUtil2.getId("giftbagLinear"));
        activityContainer = (LinearLayout) findViewById(ResourceUtil2.getId("activityLinear"));
        openServiceContainer = (LinearLayout) findViewById(ResourceUtil2.getId("openserviceLinear"));
        introductionContainer = (LinearLayout) findViewById(ResourceUtil2.getId("introductionLinear"));
        couponsContainer = (LinearLayout) findViewById(ResourceUtil2.getId("couponsLinear"));
        giftBagTextView = (TextView) findViewById(ResourceUtil2.getId("tv_giftbag"));
        activityTextView = (TextView) findViewById(ResourceUtil2.getId("tv_activity"));
        openServiceTextView = (TextView) findViewById(ResourceUtil2.getId("tv_openservice"));
        introductionTextView = (TextView) findViewById(ResourceUtil2.getId("tv_Introduction"));
        couponsTextView = (TextView) findViewById(ResourceUtil2.getId("tv_coupons"));
        userNameTextView = (TextView) findViewById(ResourceUtil2.getId("nameTv"));
        giftBagImageView = (ImageView) findViewById(ResourceUtil2.getId("giftbagIv"));
        activityImageView = (ImageView) findViewById(ResourceUtil2.getId("activitybagIv"));
        openServiceImageView = (ImageView) findViewById(ResourceUtil2.getId("openserviceIv"));
        introductionImageView = (ImageView) findViewById(ResourceUtil2.getId("introductionIv"));
        couponsImageView = (ImageView) findViewById(ResourceUtil2.getId("couponsIv"));
        headImageView = (ImageView) findViewById(ResourceUtil2.getId("ivHead"));

        scrollLayout = (ScrollLayout) findViewById(ResourceUtil2.getId("sl_usercenter"));
        backgroundView = findViewById(ResourceUtil2.getId("view"));
        logoutImageView = (ImageView) findViewById(ResourceUtil2.getId("loginOutIv"));
        settingImageView = (ImageView) findViewById(ResourceUtil2.getId("setingIv"));


        // The user info is set before the pages are added. The avatar itself arrives later, from a
        // background task.
        initUserInfo();
        // 添加子控件
        addLayouts();
        // 绑定监听
        bindClickListeners();

    }

    private void addLayouts() {
        //礼包
        giftBagLayout = new GiftBagLayout(this);
        // Pages are added in the order gift bag, activity, coupons, open service, which gives them
        // screen indices 0 to 3. These match the tab numbers used by switchTab.
        scrollLayout.addView(giftBagLayout);

        //活动
        activityLayout = new ActivityLayout(this);
        scrollLayout.addView(activityLayout);

        //优惠券
        couponsLayout = new CouponsLayout(this);
        scrollLayout.addView(couponsLayout);

        //开服
        openServiceLayout = new OpenServiceLayout(this);
        scrollLayout.addView(openServiceLayout);

        // Listeners are attached only after all pages are added.
        bindScrollListeners();
    }

    private void initUserInfo() {
        try {
            // If no user is logged in, NOW_LOGIN_USER is null. The resulting exception is logged,
            // and the name is left as the layout set it.
            userNameTextView.setText(PaymentConstants.NOW_LOGIN_USER.getName());

        } catch (Exception e) {
            PaymentLog.getInstance().E("UsercenterLayout", e);
        }
        loadAvatar();
    }

    private void bindScrollListeners() {
        // This activity is the pager's screen listener, so swipes reach onScreenChange.
        scrollLayout.setOnScreenChangeListener(WindowActivity.this);
        // The touch listener does not consume anything, so the pager still gets every touch (see
        // onTouch).
        scrollLayout.setOnTouchListener(WindowActivity.this);
    }

    public void closeWindow() {
        // Finishing runs onDestroy, which clears the overlay record if it points to this window.
        finish();
    }

    public final void bindClickListeners() {
        giftBagContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each header sets isTabSwitching before switching. Headers map to tabs as gift
                // bag 0, activity 1, coupons 2, open service 3, introduction 4.
                isTabSwitching = true;
                switchTab(0);
            }
        });
        activityContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isTabSwitching = true;
                switchTab(1);
            }
        });
        couponsContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isTabSwitching = true;
                switchTab(2);
            }
        });

        openServiceContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isTabSwitching = true;
                switchTab(3);
            }
        });

        introductionContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isTabSwitching = true;
                switchTab(4);
            }
        });

        //背景View 关闭弹窗
        backgroundView.setOnClickListener(new OnClickListener() {
            // The background covers the whole window, so a tap anywhere outside views that handle
            // their own clicks closes the popup.
            @Override
            public void onClick(View v) {
                //关闭弹窗
                closeWindow();
            }
        });

        // Having its own click listener makes this view clickable, so it takes taps in the top
        // area instead of letting them reach views behind it.
        topRelate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击，防止点击内容区域时关闭弹窗
            }
        });

        logoutImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All logout handling, including the already-logged-out case, is in performLogout.
                performLogout();
            }
        });

        settingImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开 PaymentCenterMain 并关闭当前窗口
                Intent intent = new Intent(WindowActivity.this, PaymentCenterMain.class);
                // The settings screen is started before this window finishes, so it becomes the
                // next visible screen.
                startActivity(intent);
                finish();

            }
        });
    }

    /**
     * 加载头像
     */
    public final void loadAvatar() {
        // The avatar is fetched on TaskExecutor, off the UI thread, and only the final view update
        // is posted back to the main looper.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String avator = PaymentConstants.NOW_LOGIN_USER.getAvator();
                    // The user's avatar value is used as a URL with "&type=sdk" appended. If no
                    // user is logged in, the exception is logged and the default image stays.
                    String url = avator + "&type=sdk";
                    // A null bitmap is simply ignored, and no update is posted.
                    final Bitmap bmp = ImageLoader.getInstance().loadBitmap(url);
                    if (bmp != null) {
                        Handler handler = new Handler(getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The bitmap is passed through ImageLoader.transformBitmap with 90
                                // on the main thread, just before it is set on the head image
                                // view.
                                Bitmap calculatedBitmap = ImageLoader.transformBitmap(bmp, 90);
                                headImageView.setImageBitmap(calculatedBitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    PaymentLog.getInstance().E("UsercenterLayout", e);
                }

            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * A null current user shows a toast and returns without calling the account service. Otherwise
     * a loading dialog is shown and the logout request starts.
     */
    public final void performLogout() {
        UserBean user = PaymentConstants.NOW_LOGIN_USER;
        if (user == null) {
            Toast.makeText(WindowActivity.this, "你已经注销过了！", Toast.LENGTH_SHORT).show();
            return;
        }
        final LoadingDialog dialog = new LoadingDialog(WindowActivity.this);
        dialog.setMessage("正在注销。。");
        dialog.show();
        // The logout request uses the user's name. The dialog and this activity are passed to
        // LogoutCallback, and the dialog is not closed anywhere in this class.
        AccountFactory.createFactory(this).loginOut(user.getName(), new LogoutCallback(WindowActivity.this, dialog));
    }

    @Override
    public void onScreenChange(int viewIndex, int whichScreen, Boolean isLeft, int slideDistance) {
        // Swipes and tab taps share one path, so the header highlight follows the page whichever
        // way it changed.
        switchTab(viewIndex);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so ScrollLayout's own touch handling still
        // runs.
        return false;
    }

    /**
     * Snaps the pager to the given tab and recolors the headers. The selected one is drawn green
     * with its image shown, and the other four are grey with their images INVISIBLE, which keeps
     * their space.
     */
    public void switchTab(final int tab) {
        // The Handler is built on the calling thread's looper, which is the UI thread for clicks
        // and pager callbacks. The work therefore runs after the current event finishes.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                // The pager snaps only when it is not already on that screen. After a swipe it is
                // usually on that screen already, so only the headers change.
                if (tab != scrollLayout.getCurScreen()) {

                    scrollLayout.snapToScreen(tab);

                }
                // A tab outside 0 to 4 matches no case, so the headers stay as they were, though
                // the pager may still have been asked to snap to it.
                switch (tab) {
                    case 0:
                        giftBagTextView.setTextColor(Color.parseColor("#99CC33"));
                        giftBagImageView.setVisibility(View.VISIBLE);
                        activityTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        activityImageView.setVisibility(View.INVISIBLE);


                        openServiceTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        openServiceImageView.setVisibility(View.INVISIBLE);

                        introductionTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        introductionImageView.setVisibility(View.INVISIBLE);

                        couponsTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        couponsImageView.setVisibility(View.INVISIBLE);

                        break;
                    case 1:
                        giftBagTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        giftBagImageView.setVisibility(View.INVISIBLE);
                        activityTextView.setTextColor(Color.parseColor("#99CC33"));
                        activityImageView.setVisibility(View.VISIBLE);

                        openServiceTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        openServiceImageView.setVisibility(View.INVISIBLE);

                        introductionTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        introductionImageView.setVisibility(View.INVISIBLE);

                        couponsTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        couponsImageView.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        couponsTextView.setTextColor(Color.parseColor("#99CC33"));
                        couponsImageView.setVisibility(View.VISIBLE);

                        giftBagTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        giftBagImageView.setVisibility(View.INVISIBLE);
                        activityTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        activityImageView.setVisibility(View.INVISIBLE);


                        openServiceTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        openServiceImageView.setVisibility(View.INVISIBLE);

                        introductionTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        introductionImageView.setVisibility(View.INVISIBLE);

                        break;

                    case 3:
                        openServiceTextView.setTextColor(Color.parseColor("#99CC33"));
                        openServiceImageView.setVisibility(View.VISIBLE);

                        giftBagTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        giftBagImageView.setVisibility(View.INVISIBLE);
                        activityTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        activityImageView.setVisibility(View.INVISIBLE);


                        introductionTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        introductionImageView.setVisibility(View.INVISIBLE);

                        couponsTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        couponsImageView.setVisibility(View.INVISIBLE);

                        break;
                    case 4:
                        introductionTextView.setTextColor(Color.parseColor("#99CC33"));
                        introductionImageView.setVisibility(View.VISIBLE);

                        giftBagTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        giftBagImageView.setVisibility(View.INVISIBLE);
                        activityTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        activityImageView.setVisibility(View.INVISIBLE);


                        openServiceTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        openServiceImageView.setVisibility(View.INVISIBLE);
                        couponsTextView.setTextColor(Color.parseColor("#B4B6C4"));
                        couponsImageView.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });

    }
}
