/*
 * Robolectric tests of LoginActivity against TestHost's backend. The RxJava computation scheduler
 * is replaced with a TestScheduler, so the 3 s tap throttle and the 60 s code countdown move only
 * when a test advances the clock. System.out is captured, because the backend prints the SMS it
 * sends and smsCode reads the code from there. tap clears toasts, clicks and idles the main
 * looper; tapLogin first moves the clock past the throttle; assertOpensHomeFor follows the started
 * intent into JsBridgeActivity and asks its page for the user info. tearDown restores the static
 * state a test changes, so it does not leak into the next test.
 */
package com.galdelin.ntc.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.R;
import com.galdelin.ntc.TestHost;
import com.galdelin.ntc.common.net.UrlHelper;
import com.galdelin.ntc.common.utils.MySharedPreferences;
import com.galdelin.ntc.common.utils.eventbus.Event;
import com.galdelin.ntc.entity.EnterpriseEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jpush.android.api.JPushInterface;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A phone whose SMS login leads to user u1 and tenant t1 in the first test.
     */
    static final String PHONE = "13800000000";
    @Rule
    public TestHost host = new TestHost();
    /** The clock of the taps' 3 s throttle and the code countdown. */
    final TestScheduler clock = new TestScheduler();
    /**
     * Gets everything printed to System.out during a test, including the SMS lines.
     */
    final ByteArrayOutputStream sms = new ByteArrayOutputStream();
    /**
     * Kept so tearDown can restore the real standard output.
     */
    final PrintStream out = System.out;

    @Before
    public void setUp() {
        // Every request for the computation scheduler gets the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Autoflush makes each printed line visible at once to smsCode while it waits.
        System.setOut(new PrintStream(sms, true));
    }

    @After
    public void tearDown() {
        System.setOut(out);
        RxJavaPlugins.reset();
        // The default EventBus is process-wide, so a sticky event left by a login would be seen by
        // later tests.
        EventBus.getDefault().removeAllStickyEvents();
        // The server switch test changes this static URL.
        GaldeLinApplication.WEBVIEWURL = UrlHelper.H5_ON_LINE_SERVER;
    }

    /** The code as the user reads it in the SMS the backend sent to the phone. */
    String smsCode(String phone) throws Exception {
        // The greedy .* makes the group take the last six digits on the line, so for a line like
        // "to 13800000000: code 123456" the code is 123456.
        Pattern last = Pattern.compile("to " + phone + ": .*(\\d{6})");
        TestHost.waitFor(() -> last.matcher(sms.toString()).find());
        Matcher m = last.matcher(sms.toString());
        // The loop keeps the last match, so after a resend the newest code is returned.
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    static void tap(View view) {
        // Clearing first lets awaitToast wait for a toast from this tap rather than read an older
        // one.
        ShadowToast.reset();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    void tapLogin(LoginActivity activity) {
        // Advances the clock past the 3 s throttle so that the tap is not dropped.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        tap(activity.btnLogin);
    }

    static String awaitToast() throws Exception {
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The login opened the home, and the home's page is told the logged-in user and tenant. */
    static void assertOpensHomeFor(Activity activity, String userId, String tenant) throws Exception {
        // The login answer arrives asynchronously, so the test waits for the activity to finish
        // before reading the started intent.
        TestHost.waitFor(activity::isFinishing);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(JsBridgeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(GaldeLinApplication.WEBVIEWURL, intent.getStringExtra("url"));
        assertEquals(tenant, MySharedPreferences.getString("current_tenant", ""));
        JsBridgeActivity home = Robolectric.buildActivity(JsBridgeActivity.class, intent).setup().get();
        home.irn_rec_call_native("{\"actionname\":\"getuserinfo\"}");
        // The page's answer is "javascript: irn_rec_call_web(<json>)"; the regex strips the
        // wrapper to leave the JSON.
        JSONObject user = new JSONObject(shadowOf(home.mWebView).getLastLoadedUrl().replaceAll("^javascript: irn_rec_call_web\\((.*)\\)$", "$1"));
        assertEquals(userId, user.getJSONObject("data").getString("userId"));
        assertEquals(tenant, user.getJSONObject("data").getString("current_tenant"));
    }

    @Test
    public void smsCodeLoginOpensTheHome() throws Exception {
        // An old token is saved first to show that opening the login clears it.
        MySharedPreferences.saveData("access_token", "old");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", MySharedPreferences.getString("access_token", ""));
        assertEquals(JPushInterface.getRegistrationID(activity), MySharedPreferences.getString("jpushID", ""));
        activity.etLoginPhone.setText(PHONE);
        tap(activity.btnCode);
        String code = smsCode(PHONE);
        // The button is disabled only after the backend accepts the request and the countdown
        // starts.
        TestHost.waitFor(() -> !activity.btnCode.isEnabled());
        // Runs the countdown's first tick, which is due now, so the button shows 60S; after 60
        // more seconds it is enabled again.
        clock.triggerActions();
        ShadowLooper.idleMainLooper();
        assertEquals("60S", activity.btnCode.getText().toString());
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.btnCode.isEnabled());
        activity.etSmsCode.setText(code);
        tapLogin(activity);
        assertOpensHomeFor(activity, "u1", "t1");
        assertEquals("Galdelin Demo", ((EnterpriseEntity) MySharedPreferences.readObject("enterprise_entity")).getEnterpriseName());
        assertFalse(MySharedPreferences.getString("access_token", "").isEmpty());
        assertEquals(PHONE, MySharedPreferences.getString("username", ""));
        // The login leaves a sticky Event with this code for later screens.
        assertEquals(1118483, EventBus.getDefault().getStickyEvent(Event.class).getCode());
    }

    @Test
    public void emptyFieldsAndUnknownPhonesAreToldAndTheEventToastsItsHint() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no phone the check happens before any request, so the toast is already there after
        // the tap.
        tap(activity.btnCode);
        assertEquals(activity.getString(R.string.phone_no_null), ShadowToast.getTextOfLatestToast());
        activity.etLoginPhone.setText("13700000000");
        tapLogin(activity);
        assertEquals(activity.getString(R.string.input_invita_code), ShadowToast.getTextOfLatestToast());
        // Moves past the throttle of the earlier code tap.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        tap(activity.btnCode);
        assertEquals("No account for this phone number", awaitToast());
        // The backend refused the phone, so no countdown started and the button stays enabled.
        assertTrue(activity.btnCode.isEnabled());
        // The activity answers this event code with the picture-code hint toast.
        EventBus.getDefault().post(new Event(3421011));
        assertEquals(activity.getString(R.string.pwd_three_code), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repeatedWrongCodesBringThePictureCodeWhichIsThenRequiredAndChecked() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.etLoginPhone.setText(PHONE);
        // A wrong SMS code; after the first refusal the picture code stays hidden, and the third
        // refusal shows it.
        activity.etSmsCode.setText("000000");
        tapLogin(activity);
        assertEquals("Wrong code", awaitToast());
        assertEquals(View.GONE, activity.pictureCodeLay.getVisibility());
        tapLogin(activity);
        awaitToast();
        tapLogin(activity);
        assertEquals("Too many wrong codes, please enter the picture code", awaitToast());
        assertEquals(View.VISIBLE, activity.pictureCodeLay.getVisibility());
        // The picture is loaded asynchronously, and tapping it loads a new drawable.
        TestHost.waitFor(() -> activity.verifyImg.getDrawable() instanceof BitmapDrawable);
        Drawable first = activity.verifyImg.getDrawable();
        tap(activity.verifyImg);
        TestHost.waitFor(() -> activity.verifyImg.getDrawable() instanceof BitmapDrawable && activity.verifyImg.getDrawable() != first);
        assertNotSame(first, activity.verifyImg.getDrawable());

        // While the picture code is shown, an empty picture code is refused before any request.
        tapLogin(activity);
        assertEquals(activity.getString(R.string.picture_code_not_null), ShadowToast.getTextOfLatestToast());
        activity.etPictureCode.setText("0000");
        tapLogin(activity);
        assertEquals("Wrong picture code", awaitToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aUserWithoutAMainTenantIsToldAndStaysOnTheLogin() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The backend has this phone's user without a main tenant.
        activity.etLoginPhone.setText("13900000000");
        tap(activity.btnCode);
        activity.etSmsCode.setText(smsCode("13900000000"));
        tapLogin(activity);
        assertEquals(activity.getString(R.string.please_add_qiye), awaitToast());
        assertFalse(activity.isFinishing());
        // The loading dialog must be dismissed even though the login does not go on.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", MySharedPreferences.getString("current_tenant", ""));

        // Gives the backend user a second tenant, still not a main one, and repeats only the
        // tenant lookup through the presenter.
        host.backend.user("13900000000").getAsJsonArray("tenants").add("t2"); // several, none the main one
        ShadowToast.reset();
        activity.presenter.getUserEnterprise();
        assertEquals(activity.getString(R.string.please_add_qiye), awaitToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedTenantOrUserLookupClearsTheLogin() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each lookup starts with token t and tenant t1 saved; after it fails, both must be
        // cleared.
        for (Runnable lookup : Arrays.<Runnable>asList(activity.presenter::getUserEnterprise, activity.presenter::requestUserInfo)) {
            MySharedPreferences.saveData("access_token", "t");
            MySharedPreferences.saveData("current_tenant", "t1");
            lookup.run();
            TestHost.waitFor(() -> MySharedPreferences.getString("access_token", "").isEmpty());
            assertEquals("", MySharedPreferences.getString("current_tenant", ""));
        }
    }

    @Test
    public void serverSwitchSetsAPresetOrAnEnteredAddress() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A cookie is saved so the switch can be shown to empty the cookie store.
        GaldeLinApplication.getInstance().cookieJar.saveFromResponse(HttpUrl.get(GaldeLinApplication.SERVERURL),
                Arrays.asList(Cookie.parse(HttpUrl.get(GaldeLinApplication.SERVERURL), "SESSION=1")));
        // These values in the fields let the logo tap open the server list.
        activity.etLoginPhone.setText(activity.getString(R.string.server_account));
        activity.etSmsCode.setText(activity.getString(R.string.server_pass));
        tap(activity.findViewById(R.id.img_logo));
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.onlineServerLay));
        assertEquals(activity.getString(R.string.select_online_server), ShadowToast.getTextOfLatestToast());
        assertEquals(GaldeLinApplication.SERVERURL, MySharedPreferences.getString("serverUrl", ""));
        // Choosing the online server sets an https page URL.
        assertTrue(GaldeLinApplication.WEBVIEWURL.startsWith("https://"));
        assertTrue(GaldeLinApplication.getInstance().cookieJar.getCookieStore().getCookies().isEmpty());

        // An address the switch refuses, answered with a toast.
        enterServer(activity, "http://a.b");
        assertEquals(activity.getString(R.string.input_right_server_url), ShadowToast.getTextOfLatestToast());
        // A full-width colon before the port is accepted and saved with an ASCII colon and a
        // trailing slash.
        enterServer(activity, "http://127.0.0.1：8080");
        assertEquals("http://127.0.0.1:8080/", GaldeLinApplication.SERVERURL);
        assertEquals("http://127.0.0.1:8080/", MySharedPreferences.getString("serverUrl", ""));
    }


    /** Opens the server list by the logo (the fields hold the switch's values) and enters an address. */
    static void enterServer(Activity activity, String url) {
        tap(activity.findViewById(R.id.img_logo));
        // The input row opens a second dialog whose text field takes the address and whose yes
        // button submits it.
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.inputServerLay));
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) input.findViewById(R.id.contentEdt)).setText(url);
        tap(input.findViewById(R.id.yesBtn));
    }

    @Test
    public void linksOpenTheInvitationLoginAndThePasswordReset() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgot-password link starts ForgetPasswordActivity.
        tap(activity.tvLoginForget);
        assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The invitation link starts CodeRegisterActivity and leaves the login finishing.
        tap(activity.codeRegisterTv);
        assertEquals(CodeRegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
