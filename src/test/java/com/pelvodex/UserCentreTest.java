/*
 * Exercises a game SDK's user centre under Robolectric: the floating menu, the sign-in screen, the
 * account window with its gift, activity and coupon pages, gift details and the forum browser. All
 * HTTP goes to StandInServer through ApiConfig.BASE_URL. setUp resets the static PaymentConstants
 * these screens share and builds a plain host Activity that owns the float. Later screens read the
 * signed-in user from PaymentConstants.NOW_LOGIN_USER, so tests sign in through
 * PaymentCenterCodeLogin first. Started activities are only recorded, so tests build them from the
 * next started intent.
 */
package com.pelvodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentpay.ui.ScrollLayout;
import com.pelvodex.paymentpay.vo.CouponBean;
import com.pelvodex.paymentuserinfo.PaymentCenterCodeLogin;
import com.pelvodex.paymentuserinfo.PaymentCenterMain;
import com.pelvodex.paymentuserinfo.PaymentMiniBrowserActivity;
import com.pelvodex.paymentuserinfo.WindowActivity;
import com.pelvodex.paymentuserinfo.bean.GameInfoBean;
import com.pelvodex.paymentuserinfo.vo.GiftBagDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * Context for the float. Its window manager's shadow lists the overlay views the float adds.
     */
    private Activity host;
    /**
     * Saved because tests overwrite the static ApiConfig.BASE_URL.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        base = ApiConfig.BASE_URL;
        // A distinct app key for each test. giftListShowsNoDataImageWhenServerRefuses sets it to
        // null to make the gift request fail.
        PaymentConstants.MMY_APPKEY = "game" + System.nanoTime();
        // These statics would otherwise keep the signed-in user, forum URL and forum switch from
        // an earlier test.
        PaymentConstants.NOW_LOGIN_USER = null;
        PaymentConstants.MMY_FORUM_URL = null;
        PaymentConstants.MMY_FORUM_IS_CAN_USE = false;
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so a redirect from failRequests never reaches the next
        // test.
        ApiConfig.BASE_URL = base;
    }

    // --- helpers

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Tries up to 1000 times, about 10 s. The looper idles before each sleep so work posted
        // from background threads is seen on the next check, and the final assert fails on
        // timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static <V extends View> V find(View root, String name) {
        // ResourceUtil2 resolves the id from the name alone. The result is null when the view is
        // absent under this root.
        return root.findViewById(ResourceUtil2.getViewId(name));
    }

    private static <V extends View> V find(Activity activity, String name) {
        // Searches from the decor view, so the whole window is covered.
        return find(activity.getWindow().getDecorView(), name);
    }

    private static String text(View root, String name) {
        return ((TextView) find(root, name)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y, long time) {
        // downTime and metaState are 0. The caller supplies the event time, so tests set the gap
        // between events, such as the 50 ms tap below.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    /** Signs in through the sign-in screen, as the float sends the user there. */
    private String signIn() throws InterruptedException {
        // A new account name on each call, which must still sign in, since the assertions below
        // require it.
        String account = "player" + System.nanoTime();
        PaymentCenterCodeLogin login = Robolectric.buildActivity(PaymentCenterCodeLogin.class).setup().get();
        ((EditText) find(login, "et_account")).setText(account);
        ((EditText) find(login, "et_password")).setText("secret");
        find(login, "btn_login").performClick();
        // Sign-in counts as complete when the shared user is set, after which the login screen
        // must be finishing.
        await(() -> PaymentConstants.NOW_LOGIN_USER != null);
        assertTrue(login.isFinishing());
        return account;
    }

    private ShadowWindowManagerImpl windows() {
        // getViews() lists every view added to the window service, the float included.
        return Shadow.extract(host.getSystemService(Context.WINDOW_SERVICE));
    }

    private View showFloat() {
        // Granting overlay permission makes show() add the float window instead of asking. The
        // float is then found as the added view whose tree has the long bar.
        ShadowSettings.setCanDrawOverlays(true);
        new FloatUserCenter(host).show();
        for (View v : windows().getViews()) {
            if (find(v, "ra_ucenter_float_long") != null) {
                return v;
            }
        }
        throw new AssertionError("float not shown");
    }

    private static WindowManager.LayoutParams params(View floatView) {
        // The float's size and position live in its window layout params, which it updates when
        // opened or dragged.
        return (WindowManager.LayoutParams) floatView.getLayoutParams();
    }

    private static ListView list(View page) {
        return find(page, "lv_game_gift");
    }

    private static Dialog latestDialogWith(String viewName) throws InterruptedException {
        // Waits for a showing dialog that holds the named view, since another dialog such as the
        // loading spinner can be the latest one first.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(ResourceUtil2.getViewId(viewName)) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The user centre's requests fail from now on: the stand-in serves nothing under this root. */
    private void failRequests() {
        ApiConfig.BASE_URL = base + "/gone";
    }

    /** A failed claim closes the spinner and says so. */
    private static void awaitClaimFailed() throws InterruptedException {
        // After a failed claim the latest dialog, the spinner, must be dismissed.
        await(() -> "领取失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private WindowActivity windowWithGifts() throws InterruptedException {
        WindowActivity window = Robolectric.buildActivity(WindowActivity.class).setup().get();
        // The server's gift list for a signed-in user has three entries.
        await(() -> list(window.giftBagLayout).getAdapter() != null && list(window.giftBagLayout).getAdapter().getCount() == 3);
        return window;
    }

    // --- jobs

    @Test
    public void floatAsksPermissionThenShowsOpensClosesAndDrags() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        new FloatUserCenter(host).show();
        // Without overlay permission, show() starts an activity for result with request code 555
        // instead of adding the float.
        assertEquals(555, shadowOf(host).getNextStartedActivityForResult().requestCode);

        PaymentConstants.MMY_FORUM_IS_CAN_USE = true;
        View floatView = showFloat();
        // Collapsed, the float is an application overlay 46 wide.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params(floatView).type);
        assertEquals(46, params(floatView).width);
        // A down and an up at the same point 50 ms apart count as a tap and open the menu. With
        // the forum enabled the width is 70 + 180 = 250, and the forum button is visible.
        touch(floatView, MotionEvent.ACTION_DOWN, 10, 10, 0);
        touch(floatView, MotionEvent.ACTION_UP, 10, 10, 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(70 + 180, params(floatView).width);
        assertEquals(View.VISIBLE, find(floatView, "ra_ucenter_float_luntan").getVisibility());

        // While the menu is open, this drag leaves x at 0.
        touch(floatView, MotionEvent.ACTION_DOWN, 10, 10, 100);
        touch(floatView, MotionEvent.ACTION_MOVE, 100, 120, 150);
        assertEquals(0, params(floatView).x);
        touch(floatView, MotionEvent.ACTION_UP, 10, 10, 200);

        // After the up, the next drag from x 10 to 100 moves the window by the difference: 100 −
        // 10 = 90.
        touch(floatView, MotionEvent.ACTION_DOWN, 10, 10, 300);
        touch(floatView, MotionEvent.ACTION_MOVE, 100, 120, 350);
        assertEquals(90, params(floatView).x);
    }

    @Test
    public void userCentreButtonSignsInThenOpensAccountScreen() throws Exception {
        View floatView = showFloat();
        // While signed out, the user-centre button opens the sign-in screen with isFloatLogin set.
        find(floatView, "ra_ucenter_float_ucenter").performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PaymentCenterCodeLogin.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isFloatLogin", false));

        // signIn builds the login screen itself, because the recorded intent above is never
        // launched.
        String account = signIn();
        assertEquals("secret", PaymentConstants.NOW_LOGIN_USER.getPass());
        // Once signed in, the same button opens PaymentCenterMain, which shows the account name.
        find(floatView, "ra_ucenter_float_ucenter").performClick();
        intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PaymentCenterMain.class.getName(), intent.getComponent().getClassName());
        PaymentCenterMain main = Robolectric.buildActivity(PaymentCenterMain.class, intent).setup().get();
        assertEquals(account, text(main.getWindow().getDecorView(), "tv_user_name"));
    }

    @Test
    public void logoutFromFloatAndWindow() throws Exception {
        View floatView = showFloat();
        find(floatView, "ra_ucenter_float_change_account").performClick();
        // While signed out, the change-account button only shows this toast.
        assertEquals("你已经注销过了！", ShadowToast.getTextOfLatestToast());

        // every button click toggles the menu: the menu is open now, as a player opens it
        signIn();
        // With the forum disabled the open menu is 70 + 122 = 192 wide, 58 less than with the
        // forum button.
        assertEquals(70 + 122, params(floatView).width);
        find(floatView, "ra_ucenter_float_change_account").performClick();
        // Logging out from the float clears the shared user and removes the float from the window
        // manager.
        await(() -> PaymentConstants.NOW_LOGIN_USER == null);
        assertFalse(windows().getViews().contains(floatView));
        // Advances looper time a second so tasks delayed by the logout run before the next
        // sign-in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        signIn();
        WindowActivity window = Robolectric.buildActivity(WindowActivity.class).setup().get();
        // The window's logout icon also clears the user and finishes the window.
        find(window, "loginOutIv").performClick();
        await(() -> PaymentConstants.NOW_LOGIN_USER == null && window.isFinishing());
    }

    @Test
    public void windowShowsUserGiftsAndSwitchesTabs() throws Exception {
        String account = signIn();
        WindowActivity window = windowWithGifts();
        assertEquals(account, text(window.getWindow().getDecorView(), "nameTv"));
        // The avatar loads asynchronously and counts as shown once it is a BitmapDrawable.
        await(() -> ((ImageView) find(window, "ivHead")).getDrawable() instanceof BitmapDrawable);

        ScrollLayout pages = find(window, "sl_usercenter");
        find(window, "activityLinear").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity tab moves the pager to page 1, and the selected tab's text turns #99CC33.
        assertEquals(1, pages.getCurScreen());
        assertEquals(Color.parseColor("#99CC33"), ((TextView) find(window, "tv_activity")).getCurrentTextColor());
        // the introduction tab has no page of its own: the pager stays on its last page
        find(window, "introductionLinear").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pages.getCurScreen());

        long t = SystemClock.uptimeMillis();
        // A rightward swipe of 200 px across three events moves back from page 3 to page 2, which
        // the coupons tab highlight shows is the coupons page.
        touch(pages, MotionEvent.ACTION_DOWN, 50, 100, t);
        touch(pages, MotionEvent.ACTION_MOVE, 150, 100, t + 20);
        touch(pages, MotionEvent.ACTION_UP, 250, 100, t + 40);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pages.getCurScreen());
        assertEquals(Color.parseColor("#99CC33"), ((TextView) find(window, "tv_coupons")).getCurrentTextColor());

        // The settings icon opens PaymentCenterMain and closes the window.
        find(window, "setingIv").performClick();
        assertEquals(PaymentCenterMain.class.getName(), shadowOf(window).getNextStartedActivity().getComponent().getClassName());
        assertTrue(window.isFinishing());

        WindowActivity other = Robolectric.buildActivity(WindowActivity.class).setup().get();
        // A click on the view named "view" also finishes the window.
        find(other, "view").performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void giftListShowsNoDataImageWhenServerRefuses() throws Exception {
        signIn();
        // With no app key the gift request is refused: the list hides and the no-data image shows.
        PaymentConstants.MMY_APPKEY = null;
        WindowActivity window = Robolectric.buildActivity(WindowActivity.class).setup().get();
        await(() -> find(window.giftBagLayout, "nodataIv").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(window.giftBagLayout).getVisibility());
    }

    @Test
    public void failedGiftListClosesTheSpinner() throws Exception {
        signIn();
        failRequests();
        // Opening the window shows a LoadingDialog2 spinner, which must close once the redirected
        // request fails.
        Robolectric.buildActivity(WindowActivity.class).setup();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof LoadingDialog2);
        await(() -> !spinner.isShowing());
    }

    @Test
    public void claimFromListGivesCodeOnce() throws Exception {
        signIn();
        WindowActivity window = windowWithGifts();
        ListView list = list(window.giftBagLayout);
        // getView builds a detached row. Clicking its button claims the first gift.
        find(list.getAdapter().getView(0, null, list), "tv_giftbag_btn").performClick();
        Dialog dialog = latestDialogWith("tv_dialog_code");
        String code = text(dialog.getWindow().getDecorView(), "tv_dialog_code");
        // The code is the assertion message, so a mismatch prints it.
        assertTrue(code, code.startsWith("GB1-"));
        // A successful claim sets the first item's is_status to "1".
        await(() -> "1".equals(((GameInfoBean.ListBean) list(window.giftBagLayout).getAdapter().getItem(0)).getIs_status()));

        // After the OK click the row reads as claimed. Claiming again shows the already-claimed
        // message with the same code.
        find(dialog.getWindow().getDecorView(), "tv_dialog_ok").performClick();
        ListView reloaded = list(window.giftBagLayout);
        View row = reloaded.getAdapter().getView(0, null, reloaded);
        assertEquals("已领取", text(row, "tv_giftbag_btn"));
        find(row, "tv_giftbag_btn").performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("您已领取过礼包码", text(again.getWindow().getDecorView(), "tv_dialog_message"));
        assertEquals(code, text(again.getWindow().getDecorView(), "tv_dialog_code"));
    }

    @Test
    public void failedClaimFromListClosesTheSpinner() throws Exception {
        signIn();
        ListView list = list(windowWithGifts().giftBagLayout);
        // Redirected after the list has loaded, so only the claim request fails.
        failRequests();
        find(list.getAdapter().getView(0, null, list), "tv_giftbag_btn").performClick();
        awaitClaimFailed();
    }

    @Test
    public void detailsShowBagAndClaimIt() throws Exception {
        signIn();
        WindowActivity window = windowWithGifts();
        ListView list = list(window.giftBagLayout);
        // Tapping the second row opens details with gbid "2", taken from the row's data.
        list.getAdapter().getView(1, null, list).performClick();
        Intent intent = shadowOf(window).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("gbid"));
        GiftBagDetailsActivity details = Robolectric.buildActivity(GiftBagDetailsActivity.class, intent).setup().get();
        await(() -> "领取".equals(text(details.getWindow().getDecorView(), "buttonTv")));
        assertEquals("每日礼包", text(details.getWindow().getDecorView(), "nameTv"));
        // The day progress reads 100 before the claim and 75 after it.
        assertEquals(100, ((ProgressBar) find(details, "progress_day")).getProgress());
        await(() -> ((ImageView) find(details, "headIv")).getDrawable() instanceof BitmapDrawable);

        find(details, "buttonTv").performClick();
        String code = text(latestDialogWith("tv_dialog_code").getWindow().getDecorView(), "tv_dialog_code");
        await(() -> "已领取".equals(text(details.getWindow().getDecorView(), "buttonTv")));
        assertEquals(75, ((ProgressBar) find(details, "progress_day")).getProgress());
        find(details, "buttonTv").performClick();
        // A second click on the claimed bag shows the same code again.
        assertEquals(code, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tv_dialog_code"));
    }

    @Test
    public void failedClaimInDetailsClosesTheSpinner() throws Exception {
        signIn();
        WindowActivity window = windowWithGifts();
        ListView list = list(window.giftBagLayout);
        list.getAdapter().getView(1, null, list).performClick();
        GiftBagDetailsActivity details = Robolectric.buildActivity(GiftBagDetailsActivity.class, shadowOf(window).getNextStartedActivity()).setup().get();
        await(() -> "领取".equals(text(details.getWindow().getDecorView(), "buttonTv")));
        // Redirected only after details have loaded, so only the claim fails.
        failRequests();
        find(details, "buttonTv").performClick();
        awaitClaimFailed();
    }

    @Test
    public void couponsPageSelectsOneCouponWithinPrice() throws Exception {
        signIn();
        WindowActivity window = Robolectric.buildActivity(WindowActivity.class).setup().get();
        ListView list = list(window.couponsLayout);
        // The four coupons come back with rows 2 and 3 marked as used and expired.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("已使用", text(list.getAdapter().getView(2, null, list), "tv_btn"));
        assertEquals("已过期", text(list.getAdapter().getView(3, null, list), "tv_btn"));
        CouponBean.DataBean.ListsBean five = (CouponBean.DataBean.ListsBean) list.getAdapter().getItem(0);
        CouponBean.DataBean.ListsBean ten = (CouponBean.DataBean.ListsBean) list.getAdapter().getItem(1);

        // At price 6 the coupon in row 1 is refused with a toast and stays unselected, while the
        // coupon in row 0 is selected and its button changes text.
        PaymentConstants.PRODUCT_PRICE = "6";
        find(list.getAdapter().getView(1, null, list), "tv_btn").performClick();
        assertEquals("优惠券大于支付金额，无法使用", ShadowToast.getTextOfLatestToast());
        assertFalse(ten.isClick());
        find(list.getAdapter().getView(0, null, list), "tv_btn").performClick();
        assertTrue(five.isClick());
        assertEquals("取消使用", text(list.getAdapter().getView(0, null, list), "tv_btn"));

        // At price 10, selecting row 1 clears row 0, so at most one coupon is selected. Clicking
        // it again clears it.
        PaymentConstants.PRODUCT_PRICE = "10";
        find(list.getAdapter().getView(1, null, list), "tv_btn").performClick();
        assertTrue(ten.isClick());
        assertFalse(five.isClick());
        find(list.getAdapter().getView(1, null, list), "tv_btn").performClick();
        assertFalse(ten.isClick());
    }

    @Test
    public void forumButtonOpensBrowserOnForumUrl() throws Exception {
        View floatView = showFloat();
        find(floatView, "ra_ucenter_float_luntan").performClick();
        // With no forum URL the button only shows a toast.
        assertEquals("论坛链接为空.", ShadowToast.getTextOfLatestToast());

        // With a URL set, the browser opens under the forum title and loads that exact URL.
        PaymentConstants.MMY_FORUM_URL = ApiConfig.BASE_URL + "/forum";
        find(floatView, "ra_ucenter_float_luntan").performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        PaymentMiniBrowserActivity browser = Robolectric.buildActivity(PaymentMiniBrowserActivity.class, intent).setup().get();
        assertEquals("游戏论坛", text(browser.getWindow().getDecorView(), "tv_browser_title"));
        assertEquals(PaymentConstants.MMY_FORUM_URL, shadowOf((WebView) find(browser, "wv_browser")).getLastLoadedUrl());
    }

    @Test
    public void detailsOverlayHidesWindowUntilItReturns() throws Exception {
        // The controller is built before sign-in, but setup runs after it, so the window is
        // created with the user already set.
        ActivityController<WindowActivity> controller = Robolectric.buildActivity(WindowActivity.class);
        signIn();
        WindowActivity window = controller.setup().get();
        await(() -> list(window.giftBagLayout).getAdapter() != null);
        View content = find(window, "relate");
        // After a second the content has faded in to alpha 1, and the backdrop background has
        // alpha 0x99.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, content.getAlpha(), 0.01f);
        assertEquals(0x99, find(window, "view").getBackground().getAlpha());

        ListView list = list(window.giftBagLayout);
        list.getAdapter().getView(0, null, list).performClick();
        // Pausing the window here mirrors Android when details cover it.
        controller.pause();
        ActivityController<GiftBagDetailsActivity> details = Robolectric.buildActivity(GiftBagDetailsActivity.class, shadowOf(window).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // While details are on top the window's backdrop is hidden, and the details content has
        // faded in.
        assertEquals(View.INVISIBLE, find(window, "view").getVisibility());
        assertEquals(1f, find(details.get(), "relate").getAlpha(), 0.01f);

        // Once details are destroyed and the window resumes, the backdrop is visible again.
        details.pause().stop().destroy();
        controller.resume();
        assertEquals(View.VISIBLE, find(window, "view").getVisibility());
    }
}
