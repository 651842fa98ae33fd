/*
 * Drives the SDK's login container activity end to end under Robolectric against StandInServer.
 * Each test builds ContainerActivity with a function_code extra and an optional token extra, works
 * its views by resource name, and checks the JSON strings the activity passes to the static
 * resultCallBack. setUp starts the server and points that callback at the results list before any
 * activity runs, so results build up in order across every activity a test starts. Replies arrive
 * asynchronously, so helpers poll while draining the main looper instead of asserting straight
 * after a click.
 */
package com.mo9.sdk.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mo9.sdk.opensdk.util.ResourceUtil;
import com.mo9.sdk.opensdk.util.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Mo9Api;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Mo9LoginTest {
    /**
     * Holds each callback JSON string in arrival order. The counts a test checks include results
     * from every activity that test started.
     */
    private final List<String> results = new ArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The callback is static, so it is replaced here for each test. Each test therefore
        // appends only to its own fresh list.
        ContainerActivity.resultCallBack = results::add;
    }

    /**
     * The token may be null. setup() runs create, start and resume, and idling the main looper
     * then runs posted work such as fragment transactions, so views can be found on return.
     */
    private ContainerActivity start(String functionCode, String token) {
        Intent intent = new Intent(app, ContainerActivity.class).putExtra("function_code", functionCode).putExtra("token", token);
        ContainerActivity a = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Tries up to 300 times with 20 ms sleeps, about 6 s in all. Each pass idles the main looper
     * so callbacks posted from other threads run. The final assert fails the test if the condition
     * never held.
     */
    private void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the n-th result and checks its code. */
    private JSONObject result(int n, int code) throws Exception {
        // n is 1-based: result(2, code) waits for two entries and parses results.get(1).
        waitUntil(() -> results.size() >= n);
        JSONObject r = new JSONObject(results.get(n - 1));
        assertEquals(code, r.getInt("resultCode"));
        return r;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity a, String id) {
        // Returns null when the named view is not in the current layout, which tests use to tell
        // which screen is showing. A wrong target type fails at the caller's assignment.
        return (T) a.findViewById(ResourceUtil.getId(a, id));
    }

    private String text(String name) {
        // Reads the string resource by name, so toast and error checks follow the resource text
        // and not a literal.
        return app.getString(ResourceUtil.getStringId(app, name));
    }

    private void click(Activity a, String id) {
        view(a, id).performClick();
        // Idling after the click lets work posted by the click handler, such as a screen switch,
        // finish before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void welcomeRoutesToLoginQuickLoginOrAutoLogin() throws Exception {
        // With no stored mobile number and no token, the activity shows the login screen.
        assertNotNull(view(start("mo9_login", null), "mo9_btn_login"));

        Mo9Api.addAccount("13800000001", "pw");
        // A stored number for an existing account makes start() log in with no input. The result
        // is success code 110001 carrying an authorizationCode, and the activity finishes.
        SharedPreferenceUtil.setPrefString(app, "user_mobile_number", "13800000001");
        ContainerActivity quick = start("mo9_login", null);
        String code = result(1, 110001).getString("authorizationCode");
        assertTrue(quick.isFinishing());

        // Passing that authorization code back as the token routes to the AUTOLOGIN fragment and
        // yields the second success.
        ContainerActivity auto = start("mo9_login", code);
        assertNotNull(auto.mFragmentManager.findFragmentByTag("AUTOLOGIN"));
        result(2, 110001);
        assertTrue(auto.isFinishing());

        // an unknown token, or no network for the quick login, falls back to the login screen
        ContainerActivity bad = start("mo9_login", "unknown");
        waitUntil(() -> view(bad, "mo9_btn_login") != null);
        // With no active network, quick login is not tried even though the stored number is still
        // set.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNotNull(view(start("mo9_login", null), "mo9_btn_login"));
        // Neither fallback adds a result, so only the two successes remain.
        assertEquals(2, results.size());
    }

    @Test
    public void passwordLogin() throws Exception {
        Mo9Api.addAccount("13800000002", "secret");
        ContainerActivity a = start("mo9_login", null);
        ((EditText) view(a, "mo9_input_account")).setText("13800000002");
        ((EditText) view(a, "mo9_input_password")).setText("wrong");
        // A wrong password gives result 110002 and a toast with error 10001. The activity result
        // code is already 210001, and the screen stays open.
        click(a, "mo9_btn_login");
        result(1, 110002);
        assertEquals(text("mo9_error_code_10001"), ShadowToast.getTextOfLatestToast());
        assertEquals(210001, shadowOf(a).getResultCode());
        assertFalse(a.isFinishing());

        // the same screen takes the corrected password
        assertTrue(view(a, "mo9_btn_login").isEnabled());
        ((EditText) view(a, "mo9_input_password")).setText("secret");
        click(a, "mo9_btn_login");
        // The success result and the activity's result intent carry the same code. The number
        // saved to preferences is what drives quick login in the routing test.
        String code = result(2, 110001).getString("authorizationCode");
        assertEquals(210001, shadowOf(a).getResultCode());
        assertEquals(code, shadowOf(a).getResultIntent().getStringExtra("authorizationCode"));
        assertTrue(a.isFinishing());
        assertEquals("13800000002", SharedPreferenceUtil.getPrefString(app, "user_mobile_number", null));
    }

    @Test
    public void oneKeyRegister() throws Exception {
        ContainerActivity a = start("mo9_register", null);
        Button register = view(a, "mo9_btn_one_key_register");
        // The register button stays disabled until the agreement checkbox is clicked.
        assertFalse(register.isEnabled());
        click(a, "mo9_cb_agreement");
        assertTrue(register.isEnabled());
        click(a, "mo9_btn_one_key_register");
        result(1, 110001);
        assertTrue(a.isFinishing());
        // The generated account number is stored in preferences: 11 digits starting with 1.
        assertTrue(SharedPreferenceUtil.getPrefString(app, "user_mobile_number", "").matches("1\\d{10}"));

        ContainerActivity b = start("mo9_register", null);
        // The other-login button switches to the login layout inside the same activity.
        click(b, "mo9_btn_other_login");
        assertNotNull(view(b, "mo9_btn_login"));
    }

    @Test
    public void phoneRegisterWithSmsCode() throws Exception {
        ContainerActivity a = start("mo9_login", null);
        click(a, "mo9_btn_register");
        EditText phone = view(a, "mo9_input_phone");
        TextView error = view(a, "mo9_register_error_msg");
        Button codeButton = view(a, "mo9_btn_pinCode");
        // A five-digit number fails the phone check, and the message appears in the inline error
        // view.
        phone.setText("12345");
        click(a, "mo9_btn_pinCode");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(text("mo9_errormsg_unvalidate_phone_num"), error.getText().toString());
        phone.setText("13800000004");
        ((EditText) view(a, "mo9_input_reg_pinCode")).setText("123");
        click(a, "mo9_cb_agreement");
        click(a, "mo9_btn_register");
        assertEquals(text("mo9_error_msg_pincode_wrong"), error.getText().toString());

        // Requesting a code disables the button and shows a countdown starting at "60 s".
        // Advancing the looper 61 s runs the countdown out and enables the button again.
        click(a, "mo9_btn_pinCode");
        waitUntil(() -> !codeButton.isEnabled());
        assertEquals("60 s", codeButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(codeButton.isEnabled());

        ((EditText) view(a, "mo9_input_reg_pinCode")).setText(Mo9Api.lastSms("13800000004"));
        click(a, "mo9_btn_register");
        result(1, 110001);
        assertTrue(a.isFinishing());
    }

    @Test
    public void forgotPassword() throws Exception {
        Mo9Api.addAccount("13800000005", "old");
        ContainerActivity a = start("mo9_login", null);
        click(a, "mo9_tv_forget_password");
        EditText phone = view(a, "mo9_input_forget_phone");
        TextView error = view(a, "mo9_forget_phone_error_msg");
        // A number with no account shows error 10006 in the forgot-password error view once the
        // server replies.
        phone.setText("13800000099");
        click(a, "mo9_btn_forget_next");
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(text("mo9_error_code_10006"), error.getText().toString());

        phone.setText("13800000005");
        click(a, "mo9_btn_forget_next");
        // The next step counts as shown once its pincode field exists.
        waitUntil(() -> view(a, "mo9_input_forget_pincode") != null);
        ((EditText) view(a, "mo9_input_forget_pincode")).setText(Mo9Api.lastSms("13800000005"));
        ((EditText) view(a, "mo9_input_new_password")).setText("new");
        click(a, "mo9_btn_reset_password");
        // A successful reset returns to the login screen with a success toast.
        waitUntil(() -> view(a, "mo9_btn_login") != null);
        assertEquals(text("mo9_toast_success_forget_pwd"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementLinksOpenTheAgreementPage() {
        ContainerActivity a = start("mo9_register", null);
        click(a, "mo9_tv_user_agreement");
        // Robolectric only records the started intent, so the agreement page is built from it to
        // check what it loads.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActicity.class.getName(), next.getComponent().getClassName());
        WebViewActicity page = Robolectric.buildActivity(WebViewActicity.class, next).setup().get();
        // The page content comes through loadDataWithBaseURL and must contain "agreement".
        assertTrue(shadowOf((WebView) view(page, "mo9_webview")).getLastLoadDataWithBaseURL().data.contains("agreement"));

        ContainerActivity b = start("mo9_login", null);
        click(b, "mo9_btn_register");
        // The registration screen reached from login has its own agreement link id.
        click(b, "tv_mo9_user_agreement");
        assertEquals(WebViewActicity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }
}
