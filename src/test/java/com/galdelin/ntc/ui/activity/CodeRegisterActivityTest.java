/*
 * Tests CodeRegisterActivity, the phone plus invitation-code login, against the Backend that
 * TestHost starts and points the app at. The login button is throttled on RxJava's computation
 * scheduler, which is swapped for a TestScheduler so that tapLogin can move 3 s forward before
 * each tap. Checks cover the agreement and field checks in order, and the wrong-code path that
 * brings in a picture code. They also cover the tenant and user lookups made after login, the
 * agreement and SMS-login links, and the server switch opened from the logo.
 */
package com.galdelin.ntc.ui.activity;

import android.view.View;

import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.R;
import com.galdelin.ntc.TestHost;
import com.galdelin.ntc.common.net.UrlHelper;
import com.galdelin.ntc.common.utils.MySharedPreferences;
import com.galdelin.ntc.common.utils.eventbus.Event;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static com.galdelin.ntc.ui.activity.LoginActivityTest.assertOpensHomeFor;
import static com.galdelin.ntc.ui.activity.LoginActivityTest.awaitToast;
import static com.galdelin.ntc.ui.activity.LoginActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CodeRegisterActivityTest {
    @Rule
    public TestHost host = new TestHost();
    /** The clock of the login tap's 3 s throttle. */
    final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        // Every request for a computation scheduler gets this same TestScheduler, so the throttle
        // lets a tap through only after clock has been advanced.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void tearDown() {
        // Rx hooks, sticky events and WEBVIEWURL are all static, so they are reset here or they
        // would leak into later tests.
        RxJavaPlugins.reset();
        EventBus.getDefault().removeAllStickyEvents();
        GaldeLinApplication.WEBVIEWURL = UrlHelper.H5_ON_LINE_SERVER;
    }

    CodeRegisterActivity open(String phone, String code) {
        CodeRegisterActivity activity = Robolectric.buildActivity(CodeRegisterActivity.class).setup().get();
        activity.etLoginPhone.setText(phone);
        activity.etSmsCode.setText(code);
        return activity;
    }

    void tapLogin(CodeRegisterActivity activity) {
        // Moving the clock 3 s forward puts every tap outside the previous tap's throttle window,
        // so each tap is handled.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        tap(activity.btnLogin);
    }

    @Test
    public void invitationCodeLoginOpensTheHome() throws Exception {
        CodeRegisterActivity activity = open("13800000000", "INV001");
        // Tapping checkImg ticks the agreement, which the login needs.
        tap(activity.checkImg);
        tapLogin(activity);
        assertOpensHomeFor(activity, "u1", "t1");
        assertTrue(MySharedPreferences.getString("access_token", "").length() > 0);
        // Besides storing the token, the login leaves a sticky event with code 1118483.
        assertEquals(1118483, EventBus.getDefault().getStickyEvent(Event.class).getCode());
    }

    @Test
    public void agreementAndFieldsMustBeGivenAndTheEventShowsTheCodeRow() {
        CodeRegisterActivity activity = open("", "");
        // Nothing is ticked yet, so the agreement check fails before the empty fields are looked
        // at.
        tapLogin(activity);
        assertEquals(activity.getString(R.string.please_agree_ruler), ShadowToast.getTextOfLatestToast());
        tap(activity.agreeTv);
        assertEquals("1", activity.checkImg.getTag());
        tapLogin(activity);
        // With the tick set by agreeTv (tag "1"), the empty phone is refused next, and once a
        // phone is entered, the empty invitation code is refused.
        assertEquals(activity.getString(R.string.phone_no_null), ShadowToast.getTextOfLatestToast());
        activity.etLoginPhone.setText("13800000000");
        tapLogin(activity);
        assertEquals(activity.getString(R.string.input_invitation_code), ShadowToast.getTextOfLatestToast());
        // A tap on checkImg now clears the tick that agreeTv set, so the agreement check fails
        // again.
        tap(activity.checkImg);
        tapLogin(activity);
        assertEquals(activity.getString(R.string.please_agree_ruler), ShadowToast.getTextOfLatestToast());
        activity.rltCode.setVisibility(View.GONE);
        // Event 3421011 brings the hidden code row back and shows the pwd_three_code toast.
        EventBus.getDefault().post(new Event(3421011));
        assertEquals(View.VISIBLE, activity.rltCode.getVisibility());
        assertEquals(activity.getString(R.string.pwd_three_code), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repeatedWrongCodesBringThePictureCodeWhichIsThenRequiredAndChecked() throws Exception {
        CodeRegisterActivity activity = open("13800000000", "WRONG");
        tap(activity.checkImg);
        // Each wrong code waits for the backend's toast before the next tap; after three of them,
        // the reply asks for the picture code and its row appears.
        for (int i = 0; i < 3; i++) {
            tapLogin(activity);
            awaitToast();
        }
        assertEquals("Too many wrong codes, please enter the picture code", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.pictureCodeLay.getVisibility());
        tapLogin(activity);
        // With the picture code row shown, an empty picture code is refused before any request is
        // made.
        assertEquals(activity.getString(R.string.picture_code_not_null), ShadowToast.getTextOfLatestToast());
        activity.etPictureCode.setText("0000");
        tapLogin(activity);
        assertEquals("Wrong picture code", awaitToast());
    }

    @Test
    public void noMainTenantOrAnEmptyAnswerClosesTheProgress() throws Exception {
        CodeRegisterActivity activity = open("13900000000", "INV002");
        tap(activity.checkImg);
        tapLogin(activity);
        assertEquals(activity.getString(R.string.please_add_qiye), awaitToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // An empty body from the tenant lookup must also close the progress dialog.
        host.backend.route("saas-aba-base/api/tenants/user-tenants", (b, call) -> "");
        activity.presenter.getUserEnterprise();
        TestHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedUserLookupClearsTheLogin() throws Exception {
        CodeRegisterActivity activity = open("13800000000", "INV001");
        // With a token saved, requestUserInfo ends in a failure that clears it; waitFor polls the
        // preference until it is empty.
        MySharedPreferences.saveData("access_token", "t");
        activity.presenter.requestUserInfo();
        TestHost.waitFor(() -> MySharedPreferences.getString("access_token", "").isEmpty());
        assertEquals("", MySharedPreferences.getString("access_token", ""));
    }

    @Test
    public void linksOpenTheAgreementsAndTheSmsLogin() {
        CodeRegisterActivity activity = open("", "");
        tap(activity.registerTv);
        // registerTv and platformRuleTv open the two agreement pages under WEBVIEWURL, the second
        // through NoLoginJsBridgeActivity; peek leaves that intent queued so the following get can
        // read its url.
        assertEquals(GaldeLinApplication.WEBVIEWURL + "agreements/page1", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        tap(activity.platformRuleTv);
        assertEquals(NoLoginJsBridgeActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        assertEquals(GaldeLinApplication.WEBVIEWURL + "agreements/page2", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        tap(activity.smsLoginTv);
        // The SMS login link starts LoginActivity and finishes this screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverSwitchSetsAPresetOrAnEnteredAddress() {
        // Typing the server account and password into the two fields makes a tap on the logo open
        // the server switch dialog.
        CodeRegisterActivity activity = open(GaldeLinApplication.getInstance().getString(R.string.server_account),
                GaldeLinApplication.getInstance().getString(R.string.server_pass));
        tap(activity.findViewById(R.id.img_logo));
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.devServerLay));
        assertEquals(activity.getString(R.string.select_dev_server), ShadowToast.getTextOfLatestToast());
        // Picking the dev server stores the chosen address both under serverUrl and in SERVERURL.
        assertEquals(GaldeLinApplication.SERVERURL, MySharedPreferences.getString("serverUrl", ""));
        LoginActivityTest.enterServer(activity, "https://h.example");
        // An entered https address is kept with a trailing slash added, while an ftp address is
        // refused with a toast.
        assertEquals("https://h.example/", GaldeLinApplication.SERVERURL);
        LoginActivityTest.enterServer(activity, "ftp://host.example");
        assertEquals(activity.getString(R.string.input_right_server_url), ShadowToast.getTextOfLatestToast());
    }
}
