/*
 * Runs LaunchActivity under Robolectric against TestHost's backend and checks the outcomes of the
 * version check. An up-to-date answer, or one the app can't parse, goes straight to the web home
 * page. A newer version shows the update dialog, whose yes button opens the download link and
 * whose cancel button, hidden on a forced update, goes on to the home page. The test edits the
 * appVersion object of host.backend.data between launches and relies on the next launch reading
 * the edit.
 */
package com.galdelin.ntc;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galdelin.ntc.ui.activity.JsBridgeActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Rule
    public TestHost host = new TestHost();

    private LaunchActivity launch() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Startup ends either by finishing on the way home or by showing a dialog. Waiting for
        // either lets one helper serve every test without knowing which outcome comes.
        TestHost.waitFor(() -> activity.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        return activity;
    }

    private static void assertOpensHome(LaunchActivity activity) {
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(JsBridgeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(GaldeLinApplication.WEBVIEWURL, home.getStringExtra("url"));
        // LaunchActivity must finish after starting the home page, so back does not return to it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upToDateAppOpensTheHome() throws Exception {
        assertOpensHome(launch());
    }

    @Test
    public void newerVersionOffersTheUpdateAndLaterGoesOn() throws Exception {
        JsonObject latest = host.backend.data.getAsJsonObject("appVersion");
        // Only versionName is raised; the content and link checked below come from the rest of
        // that object.
        latest.addProperty("versionName", "2.0.0");
        LaunchActivity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bug fixes", ((TextView) dialog.findViewById(R.id.contentTv)).getText().toString());
        dialog.findViewById(R.id.yesBtn).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/ntc.apk", download.getDataString());

        latest.addProperty("forceUpdate", true);
        // Reset clears the recorded dialog; otherwise launch's wait would see the old dialog and
        // return at once, and the check would read the previous launch's buttons.
        ShadowAlertDialog.reset();
        launch();
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancelBtn).getVisibility());

        latest.addProperty("forceUpdate", false);
        ShadowAlertDialog.reset();
        activity = launch();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancelBtn).performClick();
        assertOpensHome(activity);
    }

    @Test
    public void unreadableAnswerStillOpensTheHome() throws Exception {
        // Routing the version check to an HTML body makes the answer unparsable; the launch must
        // still reach the home page.
        host.backend.route("ntc-basis/api/appVersionInfo/versionCheck", (b, call) -> "<html>proxy error</html>");
        assertOpensHome(launch());
    }
}
