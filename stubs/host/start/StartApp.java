/* The host's start: boots the manifest's launcher activity under Robolectric against the backend
 * stand-in, follows the screens it opens, prints the one it reaches (activity, visible texts, the URL
 * its web view loaded) and writes a PNG of it to target/start.png.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.common.utils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = new Backend();
        String serverUrl = backend.start();
        // Pointed at the stand-in the way the login screens' server switch does it.
        MySharedPreferences.saveData("serverUrl", serverUrl);
        GaldeLinApplication.SERVERURL = serverUrl;
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        for (int i = 0; i < 400; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && activity.isFinishing()) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        String[] url = new String[1];
        describe(root, texts, url);
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Texts: " + texts);
        System.out.println("Web view URL: " + url[0]);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
        backend.stop();
    }

    private static void describe(View view, StringBuilder texts, String[] url) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) url[0] = shadowOf((WebView) view).getLastLoadedUrl();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), texts, url);
        }
    }
}
