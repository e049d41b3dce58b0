/*
 * Drives the password-reset screen through its own views, against the backend held by the TestHost
 * rule. Each test starts from a freshly set up activity. The helpers fill the four inputs, click a
 * view and run the main looper, so that posted work and toasts happen before the latest toast is
 * read. One test reads the texted code from what the backend prints to standard output, then
 * proves the new password with a direct login request.
 */
package com.galdelin.ntc.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.galdelin.ntc.R;
import com.galdelin.ntc.TestHost;
import com.galdelin.ntc.common.net.BaseStringCallback;
import com.galdelin.ntc.common.net.RequestClient;
import com.galdelin.ntc.common.net.RequestParams;
import com.galdelin.ntc.common.net.UrlSuffix;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    @Rule
    public TestHost host = new TestHost();

    private static final String PHONE = "13800000000";
    private ForgetPasswordActivity activity;

    @Before
    public void open() {
        // Sticky events stay in the default EventBus between tests, so one posted elsewhere could
        // otherwise reach this activity.
        EventBus.getDefault().removeAllStickyEvents();
        activity = Robolectric.setupActivity(ForgetPasswordActivity.class);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // A click can post work to the main looper; idling runs it, so the next read sees its
        // result.
        ShadowLooper.idleMainLooper();
    }

    private void fill(String phone, String code, String password, String again) {
        activity.etForgetPhone.setText(phone);
        activity.etCode.setText(code);
        activity.etForgetPwd.setText(password);
        activity.etForgetAgainPwd.setText(again);
    }

    private String submit(String phone, String code, String password, String again) {
        fill(phone, code, password, again);
        click(R.id.btn_forget_finish);
        // Validation and request outcomes show only as toasts, so the latest toast is the outcome
        // of this submit.
        return ShadowToast.getTextOfLatestToast();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theCodeLabelFollowsTheCountryPicked() {
        // Before any pick, the label shows China +86.
        assertEquals("China +86", text(R.id.tv_show_code));
        click(R.id.country_code);
        Intent list = shadowOf(activity).getNextStartedActivity();
        // The started intent is replayed into a real picker, so the result travels back the same
        // way it does on a device.
        SelectCountryCodeActivity select = Robolectric.buildActivity(SelectCountryCodeActivity.class, list).setup().get();
        SelectCountryCodeActivityTest.pick(select, "Japan  +81");
        assertTrue(select.isFinishing());
        assertEquals("Japan +81", text(R.id.tv_show_code));
    }

    @Test
    public void theTextedCodeResetsThePasswordAndTheLoginTakesTheNewOne() throws Exception {
        // The real stream is put back in finally, even if a wait fails, so later output is not
        // lost into the buffer.
        PrintStream console = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        // Autoflush puts each printed line in the buffer before the pattern below reads it.
        System.setOut(new PrintStream(sms, true));
        try {
            fill(PHONE, "", "", "");
            click(R.id.btn_get_code);
            // The button is disabled while the countdown runs, so a second request cannot be sent.
            assertFalse(activity.findViewById(R.id.btn_get_code).isEnabled());
            TestHost.waitFor(() -> "Again in 60s".equals(text(R.id.btn_get_code)));
            assertEquals("Again in 60s", text(R.id.btn_get_code));
            TestHost.waitFor(() -> activity.getString(R.string.send_success).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setOut(console);
        }
        // Takes the six digits after the last ": " on the line for this number: a printed line "to
        // +86 13800000000: text: 123456" gives group 1 = "123456".
        Matcher texted = Pattern.compile("to \\+86 " + PHONE + ": .*: (\\d{6})").matcher(sms.toString());
        assertTrue(sms.toString(), texted.find());

        // Prefixing x gives a code the backend rejects; the screen toasts request_failure and
        // stays open.
        submit(PHONE, "x" + texted.group(1), "abc123", "abc123");
        TestHost.waitFor(() -> activity.getString(R.string.request_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.request_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The right code with two matching six-character passwords finishes the screen.
        submit(PHONE, texted.group(1), "abc123", "abc123");
        TestHost.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.modify_pwd_success), ShadowToast.getTextOfLatestToast());

        // A one-slot array lets the callback, which may run on another thread, hand back the body.
        final String[] answer = new String[1];
        RequestParams login = new RequestParams();
        login.put("username", PHONE);
        login.put("password", "abc123");
        RequestClient.postJson(UrlSuffix.LOGIN, login, new BaseStringCallback() {
            @Override
            public void onMResponse(String response, int code, HashMap extras) {
                answer[0] = response;
            }

            @Override
            public void onMOtherResponse(String response, int code, HashMap extras) {
            }

            @Override
            public void onMError(Call call, Exception e, int code, HashMap extras) {
            }
        });
        TestHost.waitFor(() -> answer[0] != null);
        // This login succeeds with abc123 only if the reset reached the backend.
        assertTrue(answer[0], answer[0].startsWith("{\"code\":\"OK\""));
    }

    @Test
    public void eachMissingOrWrongInputToastsItsOwnTextAndNoAnswerToastsFailure() throws Exception {
        // With an empty phone no code is requested, and the button keeps its label.
        click(R.id.btn_get_code);
        assertEquals(activity.getString(R.string.phone_no_null), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.get_code), text(R.id.btn_get_code));
        // Each call leaves exactly one input wrong, so each toast belongs to that input.
        assertEquals(activity.getString(R.string.phone_no_null), submit("", "1", "abc123", "abc123"));
        assertEquals(activity.getString(R.string.input_code), submit(PHONE, "", "abc123", "abc123"));
        // An empty repeat password toasts pwd_no_null.
        assertEquals(activity.getString(R.string.pwd_no_null), submit(PHONE, "1", "abc123", ""));
        // Five characters are rejected, while the six of abc123 pass.
        assertEquals(activity.getString(R.string.length_must_greater), submit(PHONE, "1", "abc12", "abc12"));
        // Same length but different text gives the mismatch toast.
        assertEquals(activity.getString(R.string.pwd_new_tip), submit(PHONE, "1", "abc123", "abc124"));

        // With the backend stopped the request fails, which toasts modify_pwd_failure rather than
        // request_failure.
        host.backend.stop();
        submit(PHONE, "1", "abc123", "abc123");
        TestHost.waitFor(() -> activity.getString(R.string.modify_pwd_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.modify_pwd_failure), ShadowToast.getTextOfLatestToast());
    }
}
