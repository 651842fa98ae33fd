/*
 * Hosts a Cocos2d-x game in an Android activity and connects the surrounding shell to it. On
 * creation it registers SDK delegates, shell listeners and voice recorder callbacks, initialises
 * IxbetroHelper, sizes the GL surface around notches and navigation bars, and plays a chain of
 * fading logo animations. The logo chain runs logo1, then logo3, then either a fade-out or an
 * endless pulse, and it only tears the logo down after closeLogoView has set the shared
 * _closeLogoSignal flag. onResume registers the proximity sensor listener and onPause removes it;
 * onPause also stops voice playback and recording, and onDestroy unregisters the screen, shell and
 * recorder listeners.
 */
package com.ixbetro.shell;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixbetro.components.stat.InstalledStat;
import com.ixbetro.components.stat.StepStat;
import com.ixbetro.shell.delegate.CommonDelegate;
import com.ixbetro.shell.delegate.LoginDelegate;
import com.ixbetro.shell.delegate.PayDelegate;
import com.ixbetro.shell.listener.ToCallGame;
import com.ixbetro.shell.listener.ToCallShell;
import com.ixbetro.shell.listener.ToCallShellListenerRegister;
import com.ixbetro.shell.listener.impl.GetConfigListener;
import com.ixbetro.shell.listener.impl.OpenWebViewListener;
import com.ixbetro.shell.services.AlarmReceiver;
import com.ixbetro.shell.services.AudioSensorEventListener;
import com.ixbetro.shell.services.ScreenObserverService;
import com.ixbetro.shell.utils.AlarmUtil;
import com.ixbetro.shell.utils.ImgUtil;
import com.ixbetro.shell.utils.Log;
import com.ixbetro.shell.utils.NotchScreenUtil;
import com.ixbetro.shell.utils.NotifyUtil;
import com.ixbetro.shell.utils.PermissionUtil;
import com.ixbetro.shell.utils.ThreadMgr;
import com.ixbetro.shell.utils.UploadUtil;
import com.ixbetro.util.StringUtil;
import com.gauss.RecorderListenerRegister;
import com.gauss.listener.IRecorderListener;
import com.mofang.api.MofangAPI;

import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class BaseActivity extends Cocos2dxActivity {
    // 登录用户uId
    protected String uId = "";

    // 游戏服id
    protected String serverId = "0";
    /**
     * 角色id
     */
    protected String identityId = "";

    /**
     * Written only through setOpenWeb in this class; the default is false.
     */
    protected boolean isOpenWeb = false;
    /**
     * Filled once in onCreateView, and only below API 28 on a screen with no navigation bar whose
     * real and usable heights differ; the navigation listener then reuses it as the resting bottom
     * margin.
     */
    private int marginBottom=0;

    /**
     * Side letterbox widths, set by initView: equal halves of the width left over after fitting a
     * 1.78 height-to-width frame, or 0 on tall screens.
     */
    private  int  marginLeft=0;
    private  int    marginRight=0;

    /**
     * Counts initView calls; its parity decides whether initView uses the real screen ratio or the
     * fixed 1.4.
     */
    int  initViewCount=0;


    /**
     * The single overlay that showView keeps attached to mFrameLayout; it is detached when the
     * next showView call replaces it.
     */
    private View mCurrentView = null;
    private LinearLayout mLogoView = null;
    private ImageView imgLogo = null;
    private Handler mHandler = new Handler();
    /**
     * Set to true by closeLogoView and never cleared here. The logo animations poll it only at
     * their boundaries, so the logo is not closed the moment the flag changes.
     */
    private Boolean _closeLogoSignal = false;

    /**
     * Built with this activity at construction time, registered in onCreating and unregistered in
     * onDestroy.
     */
    private ScreenObserverService observer = new ScreenObserverService(this);

    /**
     * Becomes true only when _showLogoView runs. It chooses between the base class's plain and
     * underscore-prefixed resume and pause calls.
     */
    private boolean isCocos2dx = false;

    /**
     * 是否显示默认启动图,默认true
     * false为不显示默认启动图。
     */
    protected boolean isShowDefaultLogo = true;

    /**
     * 是否显示默认退出框,默认true
     * false为不显示默认退出框。
     */
    protected boolean isShowDefaultExitView = true;

    /**
     * Created at the end of onCreate. onResume registers audioListener for mProximiny and onPause
     * unregisters it.
     */
    public AudioManager audioManager = null;
    SensorManager _sensorManager = null;
    public Sensor mProximiny = null;//距离感应
    AudioSensorEventListener audioListener = null;

    @Override
    protected String getEditBoxButtonText(){
        return IxbetroHelper.buttonText;
    }

    public Handler getHandler(){
        return mHandler;
    }

    public String getIdentityId() {
        return identityId;
    }

    public int getServerId() {
        // Integer.valueOf throws NumberFormatException if serverId is not numeric; the default "0"
        // and reset both yield 0.
        return Integer.valueOf(serverId);
    }

    public View getLogoView() {
        return mLogoView;
    }

    public ScreenObserverService getScreenObserverService(){
        return observer;
    }

    public boolean isShowDefaultExitView(){
        return  isShowDefaultExitView;
    }

    public void setOpenWeb(boolean _isOpenWeb) {
        isOpenWeb = _isOpenWeb;
    }


    /**
     * Restores the three session fields to their defaults, for example after a logout.
     */
    public void reset(){
        uId = "";
        identityId = "";
        serverId = "0";
    }

    /**
     * Keeps at most one overlay attached: the previous view is removed first. Passing the current
     * view again therefore detaches and re-adds it instead of adding it twice.
     */
    public void showView(View view){
        if (mCurrentView != null) {
            mFrameLayout.removeView(mCurrentView);
        }

        view.setVisibility(View.VISIBLE);
        mFrameLayout.addView(view);

        mCurrentView = view;
    }

    /**
     * Only hides the view and leaves it in the layout. It is removed from mFrameLayout only when a
     * later showView replaces it, and only if it was still mCurrentView.
     */
    public void hideView(View view){
        if (view != null){
            if (mCurrentView == view){
                mCurrentView = null;
            }
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until closeLogoView has set the flag. The teardown is posted to
     * IxbetroHelper's handler rather than run inside the animation callback.
     */
    private void _closeLogoView() {
        if (_closeLogoSignal) {
            IxbetroHelper.getHandler().post(new Runnable(){
                public void run(){
                    Log.d("IxbetroCom", "_closeLogoView");
                    mLogoView.setVisibility(View.GONE);
                    mLogoView.clearAnimation();
                    IxbetroHelper.getActivity().hideView(mLogoView);
                    // Dropping the children and imgLogo means any further logo step needs
                    // _showLogoView to inflate a new view first.
                    mLogoView.removeAllViews();
                    imgLogo = null;
                    Log.d("IxbetroCom", "hideLogoView");
                    // Tells the game, with an empty payload, that the startup logo is gone.
                    IxbetroCom.callGameFunction(ToCallGame.LogoClosed.getValue(), "");
                }
            });
        }
    }

    /**
     * First logo step. It resolves the drawable by name at run time, replaces it with the bitmap
     * ImgUtil builds from it, attaches the logo overlay, then fades in from 0 to 1 over 1 s and
     * straight back out to 0 over 1 s before handing over to _showLogo3.
     */
    protected void _showLogo1() {
        Log.i("BaseActivity", "_showLogo1");
        int id = getContext().getResources().getIdentifier("ixbetro_logo1", "drawable", getPackageName());
        imgLogo.setImageResource(id);
        Bitmap originDrawableBitmap = ImgUtil.drawableToBitmap(imgLogo.getDrawable());
        Bitmap finalBitmap = ImgUtil.createReflectionImageWithOrigin(originDrawableBitmap);
        imgLogo.setImageBitmap(finalBitmap);

        // The overlay must be attached before startAnimation, or the animation never gets frames.
        showView(mLogoView);

        // 出来动画
        AlphaAnimation logoViewAnimationOut = new AlphaAnimation(1, 0);
        logoViewAnimationOut.setStartTime(500);
        logoViewAnimationOut.setDuration(1000); // 动画过程1秒
        logoViewAnimationOut.setFillEnabled(true);//是否使用fillAfter值
        logoViewAnimationOut.setFillAfter(true);//设置动画的最后一帧是否保持在View上面
        logoViewAnimationOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                Log.i("BaseActivity", "1 out start");
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                Log.i("BaseActivity", "1 out end");
                // The chain goes directly from logo1 to logo3.
                _showLogo3();
            }
        });
        // 进入动画
        AlphaAnimation logoViewAnimationIn = new AlphaAnimation(0, 1);
        logoViewAnimationIn.setStartTime(500);
        logoViewAnimationIn.setDuration(1000); // 动画过程1秒
        logoViewAnimationIn.setFillEnabled(true);//是否使用fillAfter值
        logoViewAnimationIn.setFillAfter(true);//设置动画的最后一帧是否保持在View上面
        logoViewAnimationIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                Log.i("BaseActivity", "1 in start");
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                Log.i("BaseActivity", "1 in end");
                mLogoView.startAnimation(logoViewAnimationOut);
            }
        });

        mLogoView.startAnimation(logoViewAnimationIn);
    }
    /**
     * Same fade-in and fade-out pair as _showLogo1, but without the start offset and without
     * attaching the overlay, so mLogoView must already be shown when this runs.
     */
    private void _showLogo2() {
        Log.i("BaseActivity", "_showLogo2");
        int id = getContext().getResources().getIdentifier("ixbetro_logo2", "drawable", getPackageName());
        imgLogo.setImageResource(id);
        Bitmap originDrawableBitmap = ImgUtil.drawableToBitmap(imgLogo.getDrawable());

        Bitmap finalBitmap = ImgUtil.createReflectionImageWithOrigin(originDrawableBitmap);
        imgLogo.setImageBitmap(finalBitmap);
        // 出来动画
        AlphaAnimation logoViewAnimationOut = new AlphaAnimation(1, 0);
        logoViewAnimationOut.setStartTime(500);
        logoViewAnimationOut.setDuration(1000); // 动画过程1秒
        logoViewAnimationOut.setFillEnabled(true);//是否使用fillAfter值
        logoViewAnimationOut.setFillAfter(true);//设置动画的最后一帧是否保持在View上面
        logoViewAnimationOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                Log.i("BaseActivity", "2 out start");
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                Log.i("BaseActivity", "2 out end");
                _showLogo3();
            }
        });
        // 进入动画
        AlphaAnimation logoViewAnimationIn = new AlphaAnimation(0, 1);
        logoViewAnimationIn.setDuration(1000); // 动画过程1秒
        logoViewAnimationIn.setFillEnabled(true);//是否使用fillAfter值
        logoViewAnimationIn.setFillAfter(true);//设置动画的最后一帧是否保持在View上面
        logoViewAnimationIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                Log.i("BaseActivity", "2 in start");
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                Log.i("BaseActivity", "2 in end");
                mLogoView.startAnimation(logoViewAnimationOut);
            }
        });

        mLogoView.startAnimation(logoViewAnimationIn);
    }
    /**
     * Last logo step. It shows the plain drawable with no reflection and fades it in over 1 s,
     * then either closes, pulses or blocks depending on the screen height and the close flag.
     */
    private void _showLogo3() {
        Log.i("BaseActivity", "_showLogo3");
        int id = getContext().getResources().getIdentifier("ixbetro_logo3", "drawable", getPackageName());
        imgLogo.setImageResource(id);
        // 进入动画
        AlphaAnimation showFirstInAnimation = new AlphaAnimation(0, 1);
        showFirstInAnimation.setDuration(1000); // 动画过程1秒
        showFirstInAnimation.setFillEnabled(true);//是否使用fillAfter值
        showFirstInAnimation.setFillAfter(true);//设置动画的最后一帧是否保持在View上面
        showFirstInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                Log.i("BaseActivity", "3 in start");
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                Log.i("BaseActivity", "3 in end");
                // On a screen shorter than 700 px the chain stops here with the forbid dialog and
                // the logo stays visible. Otherwise, if closeLogoView has already been called, it
                // fades out from full opacity; if not, it starts the pulse.
                if (checkPixels()){
                    if (_closeLogoSignal) {
                        _showLogo3End(1);
                    } else {
                        _showLogo3InFade();
                    }
                }else {
                    IxbetroHelper.showForbidDialog();
                }
            }
        });
        mLogoView.startAnimation(showFirstInAnimation);
    }
    /**
     * startval is the alpha the logo shows right now, so the fade-out starts where the previous
     * animation left off without a jump. Every caller checks _closeLogoSignal first, so the
     * _closeLogoView call at the end always acts.
     */
    private void _showLogo3End(float startval) {
        Log.i("BaseActivity", "_showLogo3End");
        // 出来动画
        AlphaAnimation logoViewAnimationOut = new AlphaAnimation(startval, 0);
        logoViewAnimationOut.setDuration(1000); // 动画过程1秒
        logoViewAnimationOut.setFillEnabled(true);//是否使用fillAfter值
        logoViewAnimationOut.setFillAfter(true);//设置动画的最后一帧是否保持在View上面
        logoViewAnimationOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                Log.i("BaseActivity", "3 ed start");
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                Log.i("BaseActivity", "3 ed end");
                _closeLogoView();
            }
        });

        mLogoView.startAnimation(logoViewAnimationOut);
    }
    /**
     * Pulses between alpha 1 and 0.5 in 1 s half-cycles until the close flag is seen at a repeat
     * boundary. With 10000 repeats, an unclosed logo keeps pulsing for roughly 2.8 hours.
     */
    private void _showLogo3InFade() {
        // 闪烁动画
        AlphaAnimation logoViewAnimationIn = new AlphaAnimation(1, 0.5f);

        // Holds the repeat count as a mutable object, because the anonymous listener cannot
        // reassign a captured local.
        final AtomicInteger repeatIndex = new AtomicInteger(0);

        logoViewAnimationIn.setDuration(1000); // 动画过程1秒
        logoViewAnimationIn.setRepeatMode(AlphaAnimation.REVERSE);
        logoViewAnimationIn.setRepeatCount(10000);
        logoViewAnimationIn.setFillEnabled(true);//是否使用fillAfter值
        logoViewAnimationIn.setFillAfter(true);//设置动画的最后一帧是否保持在View上面
        logoViewAnimationIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                Log.i("BaseActivity", "3 in fade start");
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
                // 一个循环之后加1
                repeatIndex.addAndGet(1);
                Log.i("BaseActivity", "3 in fade repeat repeatIndex=" + repeatIndex.get());

                // The flag is only checked between cycles, so a close can wait up to one second.
                if (_closeLogoSignal) {
                    // 停止动画
                    logoViewAnimationIn.cancel();
                    Log.i("BaseActivity", "3 in fade cancel repeatIndex=" + repeatIndex.get());
                    // 根据重复次数判定当前透明度, 从该透明度开始淡出
                    if(( repeatIndex.get() % 2) == 0) {
                        _showLogo3End(1);
                    } else {
                        _showLogo3End(0.5f);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                Log.i("BaseActivity", "3 in fade end");
            }
        });

        mLogoView.startAnimation(logoViewAnimationIn);
    }

    /**
     * Compares the current display height in pixels against 700. For example, 720 passes and 600
     * fails; in landscape this is the short side of the screen.
     */
    private boolean checkPixels(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int heightPixels = dm.heightPixels;
        boolean isshow;
        // 屏幕高度像素不小于700才继续显示
        if (heightPixels>=700){
            isshow=true;
        }else {
            isshow=false;
        }
        return isshow;
    }

    /**
     * Real screen height minus usable height minus status bar. For example, 2340 - 2200 - 80 = 60;
     * the result is 0 when the real and usable heights are equal.
     */
    private int getMarginBottom(Context context){
        int height=0;
        if (NotchScreenUtil.getRealHeight()!=NotchScreenUtil.getHeight()){
            height=NotchScreenUtil.getRealHeight()-NotchScreenUtil.getHeight()-NotchScreenUtil.getStatusBarHeight(context);
        }
        return height;
    }

    /**
     * Looks up the notch height through the brand-specific check that matches NotchScreenUtil's
     * brand code 1, 2 or 3. For any other code, or when no notch is reported, it returns 0.
     */
    private  int getMarginTop(Context context){
        int marginTop;
        marginTop=0;
        switch (NotchScreenUtil.getDeviceBrand()) {
            case 1://OPPO
                if (NotchScreenUtil.hasNotchInScreenAtOppo(context)) {
                    marginTop = NotchScreenUtil.getNotchSizeAtOppo();
                }
                break;
            case 2://HUAWEI
                if (NotchScreenUtil.hasNotchInScreenAtHuawei(context)) {
                    marginTop = NotchScreenUtil.getNotchSizeAtHuawei(context);
                }
                break;
            case 3://VIVO
                if (NotchScreenUtil.hasNotchInScreenAtVivo(context)) {
                    marginTop = NotchScreenUtil.getNotchSizeAtVivo(context);
                }
                break;
            default:
                break;
        }
        return  marginTop;
    }

    /**
     * Replaces the surface's layout params with fresh match-parent frame params, so any earlier
     * margins, including side margins, are discarded and only the given top and bottom apply. A
     * negative bottom lets the surface extend past the parent's bottom edge.
     */
    private void setViewMarginTop(Cocos2dxGLSurfaceView glSurfaceView, int marginTop,int tempMarginBottom) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0,marginTop,0, tempMarginBottom);
        glSurfaceView.setLayoutParams(params);
    }

    /**
     * A subclass can set isShowDefaultLogo to false to skip the logo. In that case isCocos2dx
     * stays false, mLogoView stays null and closeLogoView only sets the flag.
     */
    private void showLogoView() {
        if (isShowDefaultLogo) {
            _showLogoView();
        }
    }

    /**
     * The layout and image id are looked up by name in the running package, so getIdentifier
     * returns 0 if either resource is missing. The view is inflated without a parent and only
     * attached later by showView in _showLogo1.
     */
    protected void _showLogoView() {
        isCocos2dx = true;
        int logoLayoutId = getContext().getResources().getIdentifier("ixbetro_logo_view", "layout", getPackageName());
        int imgLogoId = getContext().getResources().getIdentifier("imgLogo", "id", getPackageName());
        mLogoView = (LinearLayout)getLayoutInflater().inflate(logoLayoutId, null);
        imgLogo = (ImageView)mLogoView.findViewById(imgLogoId);

        _showLogo1();
    }

    /**
     * Only raises the flag. The running chain notices it when logo3's fade-in ends or at the next
     * pulse repeat; if the chain stopped at the forbid dialog, nothing closes the logo.
     */
    public void closeLogoView() {
        _closeLogoSignal = true;
    }

    /**
     * Undoes what onCreating registered: the screen listener, all shell listeners, the helper's
     * service and every recorder listener, then ThreadMgr.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getScreenObserverService().unregisterScreenListener();
        ToCallShellListenerRegister.clearListener();
        IxbetroHelper.closeService();
        unregisterRecoderListener();
        ThreadMgr.onDestroy();
    }

    @Override
    public void finish() {
        // Cancels every pending alarm of this receiver action and asks the game for its local
        // notification data, then blocks for 100 ms before the activity finishes.
        AlarmUtil.cancelAllAlarm(IxbetroHelper.getActivity(), AlarmReceiver.class, AlarmReceiver.broadcast_action);
        IxbetroCom.callGameFunction(ToCallGame.GetLocalNotificationData.getValue(), "");
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.finish();
        // Calls onDestroy directly right after super.finish, so the teardown runs here without
        // waiting for the system's destroy callback.
        onDestroy();
    }

    /**
     * Back and Menu are handed to the Cocos2d-x renderer on the GL thread and consumed by
     * returning true, so the activity's default Back handling does not run. pKeyCode is final so
     * that the Runnable can capture it.
     */
    @Override
    public boolean onKeyDown(final int pKeyCode, KeyEvent pKeyEvent) {
        Log.e("Cocos2dxGLSurfaceView","pKeyCode:"+pKeyCode);
        switch (pKeyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        getGLSurfaceView().getCocos2dxRenderer().handleKeyDown(pKeyCode);
                    }
                });
                Log.e("Cocos2dxGLSurfaceView","pKeyCode:"+pKeyCode);
                return true;
        }
        return super.onKeyDown(pKeyCode, pKeyEvent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplies the immersive full-screen flags every time the window regains focus,
            // because the flags set in onCreate can be lost while focus is elsewhere.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only in multi-window mode: it sends the task to the back and then brings it to the
        // front again with the home task.
        if (!NotchScreenUtil.isInMultiWindowMode(IxbetroHelper.getActivity())) {
            return;
        }
        IxbetroHelper.getActivity().moveTaskToBack(true);
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        }
    }

    /**
     * Recomputes the GL surface margins. Odd-numbered calls force the ratio to 1.4 and
     * even-numbered calls use the real height/width. For example, at 2048x1536 the ratio is 1.33,
     * so tempwidth = 2048/1.78 = 1150 and each side margin is (1536 - 1150)/2 = 193.
     */
    public void initView(){
        initViewCount=initViewCount+1;
        final Cocos2dxGLSurfaceView phonegl=getGLSurfaceView();
        double rate= NotchScreenUtil.getRealHeight()*1.0/NotchScreenUtil.getRealWidth();

        double callBackRate=1.4;

        if(initViewCount%2==1){
            rate=callBackRate;
        }

        if(rate<1.5) {

            // 强制留出左右黑边，宽高比按1.78计算
            int tempwidth= (int) (NotchScreenUtil.getRealHeight()/1.78);
            // 等比例情况的左右的间距
            marginRight=marginLeft=(NotchScreenUtil.getRealWidth()-tempwidth)/2;
        }else {
            marginLeft=0;
            marginRight=0;
        }

        // Same difference as getMarginBottom, but computed unconditionally, so it can be 0 or
        // negative.
        int tempMarginBottom=(NotchScreenUtil.getRealHeight()- NotchScreenUtil.getHeight()-NotchScreenUtil.getStatusBarHeight(BaseActivity.this));
        Log.e("test"," marginTop:"+getMarginTop(BaseActivity.this)+"   NotchScreenUtil.getRealHeight():"+NotchScreenUtil.getRealHeight()+"   marginBottom = "+tempMarginBottom);
        if(android.os.Build.VERSION.SDK_INT<28){
            tempMarginBottom=(NotchScreenUtil.isNavigationBarExist(BaseActivity.this)||(NotchScreenUtil.getRealHeight()== NotchScreenUtil.getHeight()))?tempMarginBottom:NotchScreenUtil.getRealHeight()- NotchScreenUtil.getHeight()-NotchScreenUtil.getStatusBarHeight(BaseActivity.this);

            // Below API 28 both the notch top margin and the bottom margin apply, whatever the
            // ratio.
            setViewMarginTop(phonegl,getMarginTop(this),tempMarginBottom);
        }
        Log.e("ScreenListener","Build.VERSION.SDK_INT:"+android.os.Build.VERSION.SDK_INT);

        // From API 28 the bottom margin is always 0, and the notch top margin applies only on
        // screens with a ratio below 1.5.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            int tempmargin=0;
            if (rate<1.5){
                tempmargin=getMarginTop(this);
            }
            Log.e("ScreenListener","marginTop:"+tempmargin+"     tempMarginBottom: 0  rate:"+rate);
            setViewMarginTop(phonegl,tempmargin,0);
        }
    }

    /**
     * Clears all notifications and registers the proximity listener that onCreate prepared. It
     * resumes through the base class's _onResume when no logo was shown and through the standard
     * onResume otherwise.
     */
    @Override
    protected void onResume() {
        NotifyUtil.clearAllNotification(this);
        //注册距离传感器监听
        _sensorManager.registerListener(audioListener, mProximiny,
                SensorManager.SENSOR_DELAY_NORMAL);
        if (!isCocos2dx) {
            super._onResume();
        } else {
            super.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Stops any voice playback and drops the shared player so that a later playback creates a
        // new one.
        if (IxbetroHelper.speexPlayer != null){
            IxbetroHelper.speexPlayer.stop();
            IxbetroHelper.speexPlayer = null;
        }

        // Stops an active recording with both flags set, tells the game to send the recording to
        // the server, and drops the shared recorder.
        if (IxbetroHelper.recorderInstance != null){
            IxbetroHelper.recorderInstance.setRecording(false,true);
            IxbetroCom.callGameFunction(ToCallGame.RecorderSend2Server,"");
            IxbetroHelper.recorderInstance = null;
        }

        // Mirrors onResume: the sensor listener is removed, and the pause goes through _onPause
        // or, after a 300 ms block, the standard onPause, chosen by isCocos2dx.
        _sensorManager.unregisterListener(audioListener);
        if (!isCocos2dx) {
            super._onPause();
        } else {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            super.onPause();
        }
    }

    /**
     * Starts preloading and the update check, then records an install event once for each
     * combination of uuid, Game_Key, QD_Key and version. The event type is 1 when no older version
     * is stored and 3 when one is stored, and the startup step is recorded last.
     */
    public void statData() {
        Log.e("IxbetroCom", "预加载开始");
        PreLoad.exe();
        IxbetroUpdate.checkUpdateServices();

        String curVersion = IxbetroHelper.getVersion();
        boolean isSaved = InstalledStat.isSaved(this,Config.getInstance().uuid,Config.getInstance().Game_Key,Config.getInstance().QD_Key,curVersion);

        // 首装包数据日志
        if (isSaved==false) {
            String oldVer = InstalledStat.getOldVersion(this);
            // 1: 首次安装, 3: 升级
            int statType = 1;
            if (!StringUtil.isEmpty(oldVer)) {
                statType = 3;
            }
            InstalledStat.save(Config.getInstance().Service_Url,this,Config.getInstance().uuid,Config.getInstance().Game_Key,Config.getInstance().QD_Key,curVersion, statType, oldVer);
        }

        IxbetroHelper.statStepOfStartUp(StepStat.StepType.StartUpGame);
    }

    @Override
    protected void onCreating(Bundle savedInstanceState) {
        // Delegates and shell listeners are registered before IxbetroHelper.init and before the
        // GetConfig listener is looked up below.
        MofangAPI.setCommonDelegate(new CommonDelegate());
        MofangAPI.setLoginDelegate(new LoginDelegate());
        MofangAPI.setPayDelegate(new PayDelegate());
        ToCallShellListenerRegister.registerAll();
        registerRecoderListener();
        IxbetroHelper.init(this);

        //注册屏幕监听
        observer.registerScreenListener(new ScreenObserverService.ScreenStatusListener() {
            @Override
            public void on() {
                Log.d("ScreenStatusListener","俺解屏了！！！！");
                // 屏幕唤醒

            }

            @Override
            public void off() {
                Log.d("ScreenStatusListener","俺锁屏了！！！！");
                // 屏幕锁屏

            }
        });


        // getIdentifier returns 0 when no gameName string exists, and the name is then not passed
        // on. The cast relies on registerAll above having put a GetConfigListener under GetConfig.
        int gameNameId = this.getResources().getIdentifier("gameName","string", this.getPackageName());
        GetConfigListener getConfigListener = (GetConfigListener)ToCallShellListenerRegister.getCallShell(ToCallShell.GetConfig);
        if (gameNameId != 0){
            getConfigListener.putGameName(this.getString(gameNameId));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏虚拟按键
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        decorView.setSystemUiVisibility(uiOptions);



        // When the activity is not the root of its task, for example when it is launched again
        // into an existing task, it finishes at once. Everything below, including the sensor setup
        // that onResume uses, is then skipped.
        if (!this.isTaskRoot()) {
            this.finish();
            return;
        }

        // 刘海屏适配
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
        getWindow().setNavigationBarColor(0xff000000);

        // Below API 29, adjusts the GL surface when the navigation bar toggles. When the bar is
        // shown and no resting bottom margin was recorded, the bottom margin becomes minus
        // getMarginBottom, so the surface extends past the bottom edge; when the bar is hidden,
        // the resting marginBottom from onCreateView is restored.
        NotchScreenUtil.setNavigationListener(decorView, new NotchScreenUtil.NavigationListener() {
            @Override
            public void show() {
                final Cocos2dxGLSurfaceView phonegl=getGLSurfaceView();
                if(android.os.Build.VERSION.SDK_INT<=28) {
                    int  marginTop=getMarginTop(IxbetroHelper.getActivity());
                    int  tempMarginBottom=0;
                    if(marginBottom==0){
                        tempMarginBottom=-getMarginBottom(IxbetroHelper.getActivity());
                    }
                Log.e("ScreenListener","marginTop:"+marginTop+"     tempMarginBottom:"+tempMarginBottom);
                setViewMarginTop(phonegl,marginTop,tempMarginBottom);
                }
            }

            @Override
            public void hide() {
                final Cocos2dxGLSurfaceView phonegl=getGLSurfaceView();
                if(android.os.Build.VERSION.SDK_INT<=28) {
                    int  marginTop=getMarginTop(IxbetroHelper.getActivity());
                    int  tempMarginBottom=marginBottom==0?0:marginBottom;
                    Log.e("ScreenListener","marginTop:"+marginTop+"     tempMarginBottom:"+tempMarginBottom);
                    setViewMarginTop(phonegl,marginTop,tempMarginBottom);
                }
            }
        });

        // Registered here rather than in onCreating because the listener needs this activity
        // instance.
        ToCallShellListenerRegister.registerToCallShell(ToCallShell.OpenWebView, new OpenWebViewListener(this));

        // The logo starts before the alarm, notification and sensor setup below.
        showLogoView();

        // Clears alarms and notifications left from an earlier session when the game starts.
        AlarmUtil.cancelAllAlarm(this, AlarmReceiver.class, AlarmReceiver.broadcast_action);
        NotifyUtil.clearAllNotification(this);

        // 获得Sensor管理器
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        _sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        // getDefaultSensor returns null on a device without a proximity sensor.
        mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        audioListener = new AudioSensorEventListener(this);
    }

    /**
     * Builds the GL surface and sets its first margins. Below API 28 it adds a fixed 90 px to the
     * notch top margin and records marginBottom for the navigation listener; from API 28 it
     * applies window params that keep content out of the cutout.
     */
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
            Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
            if(android.os.Build.VERSION.SDK_INT<28) {
                int marginTop=getMarginTop(this);
                if (!(NotchScreenUtil.isNavigationBarExist(BaseActivity.this)||(NotchScreenUtil.getRealHeight()== NotchScreenUtil.getHeight()))) {
                    marginBottom=NotchScreenUtil.getRealHeight()- NotchScreenUtil.getHeight()-NotchScreenUtil.getStatusBarHeight(BaseActivity.this);
                }

                Log.e("ScreenListener","onCreateView  marginTop:"+marginTop+"     marginBottom:"+marginBottom);


                setViewMarginTop(glSurfaceView,marginTop+90,marginBottom);
            }

            Log.e("ScreenListener","Build.VERSION.SDK_INT:"+android.os.Build.VERSION.SDK_INT);

            if (android.os.Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                glSurfaceView.setLayoutParams(lp);
                getMarginTop(this);
            }

            // Requests an RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
            // stencil buffer.
            glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
            return glSurfaceView;
    }

    public void showExitView(){
    }

    /**
     * Connects recorder events, keyed by name, to the game and the upload helper. For
     * recorderStop, the upload runs on a new thread and passes the Long carried in other, or 10L
     * when other is not a Long.
     */
    protected void registerRecoderListener(){
        RecorderListenerRegister.registerListener("recorderStop",new IRecorderListener() {
            @Override
            public void recorder(String path, final String fileName, final Object other) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (other instanceof Long) {
                            UploadUtil.uploadRecorderFile2Server(fileName, (Long)other);
                        }
                        else {
                            UploadUtil.uploadRecorderFile2Server(fileName,10L);
                        }

                    }
                }).start();
            }
        });

        RecorderListenerRegister.registerListener("recorderCancel",new IRecorderListener() {
            @Override
            public void recorder(String path, String fileName, Object other) {
                // An empty file name still tells the game to finish its send step. A
                // "permissionError" marker additionally shows a toast asking the user to enable
                // the recording permission.
                if (StringUtil.isEmpty(fileName)){
                    IxbetroCom.callGameFunction(ToCallGame.RecorderSend2Server,"");

                }

                if ("permissionError".equals(other)) {
                    MofangAPI.getCommonDelegate().showToast("请开启录音权限",0);
                }
            }
        });

        RecorderListenerRegister.registerListener("playStop", new IRecorderListener() {
            @Override
            public void recorder(String path, String fileName, Object other) {
                IxbetroCom.callGameFunction(ToCallGame.RecorderPlayEnd,"");
            }
        });

        RecorderListenerRegister.registerListener("playStart", new IRecorderListener() {
            @Override
            public void recorder(String path, String fileName, Object other) {
                IxbetroCom.callGameFunction(ToCallGame.RecorderPlayStart,"");
            }
        });

        RecorderListenerRegister.registerListener("playError", new IRecorderListener() {
            @Override
            public void recorder(String path, String fileName, Object other) {
                // A playback error first reports the end of playback and then the error, so the
                // game leaves its playing state before it handles the failure.
                IxbetroCom.callGameFunction(ToCallGame.RecorderPlayEnd,"");
                IxbetroCom.callGameFunction(ToCallGame.RecorderPlayError,"");
            }
        });
    }

    /**
     * Removes every registered recorder listener, not just the five added above.
     */
    protected void unregisterRecoderListener(){
        RecorderListenerRegister.unregisterListenerAll();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The activity handles the result first, then PermissionUtil receives the same arguments.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
