/*
 * Exercises VoiceRecordActivity's record, play and upload paths under Robolectric's MediaRecorder
 * and MediaPlayer shadows. Tests grant PERMISSIONS before setup, press and release recordBtn with
 * synthetic touches, advance the main looper by seconds to move the timers on, and read on-screen
 * text and visibility. AudioManager keeps a static instance, so it is cleared before each test;
 * its recorder and MediaManager's static player are read through ReflectionHelpers to check they
 * are released on destroy. refuse replays the screen's permission request into PermissionActivity
 * and denies every permission.
 */
package com.galdelin.ntc.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galdelin.ntc.R;
import com.galdelin.ntc.TestHost;
import com.galdelin.ntc.common.utils.MySharedPreferences;
import com.galdelin.ntc.common.voice_record.AudioManager;
import com.galdelin.ntc.common.voice_record.MediaManager;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static java.util.concurrent.TimeUnit.SECONDS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordActivityTest {
    @Rule
    public TestHost host = new TestHost();

    /**
     * Without all four granted before setup, the screen starts a permission request instead of
     * being ready to record.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    @Before
    public void newRecorderPerApp() {
        // Clearing the static instance gives each test a fresh recorder tied to the current
        // application.
        ReflectionHelpers.setStaticField(AudioManager.class, "instance", null);
    }

    /**
     * Grants before building, since the permission check runs during setup.
     */
    private VoiceRecordActivity start(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(VoiceRecordActivity.class, intent).setup().get();
    }

    /** The user refuses what the screen asks for in the permission request it started. */
    static void refuse(Activity asker) {
        // The screen asks through a started activity, so that intent is replayed into a real
        // PermissionActivity.
        Intent request = shadowOf(asker).getNextStartedActivity();
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        // The permissions actually requested are read back from the shadow, so the denial matches
        // them in count and order.
        String[] permissions = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        int[] refused = new int[permissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Every permission is denied; the looper then runs a second so the refusal callback and
        // its toast are delivered.
        asking.onRequestPermissionsResult(1, permissions, refused);
        ShadowLooper.idleMainLooper(1, SECONDS);
    }

    private static void touch(View v, int action) {
        // Time and coordinates are zero; only the action is used here.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void playable(String path) {
        // Registers a 1000 ms clip with no preparation delay, so playback ends after one second of
        // looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void holdRecordsReleaseFinishesAndPressAgainReturnsThePath() {
        VoiceRecordActivity activity = start(new Intent());
        View button = activity.findViewById(R.id.recordBtn);
        // Pressing down starts recording at once and shows the recording overlay.
        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recordingLay).getVisibility());
        // Two seconds of looper time tick the timer to 00:02, and the level list has scrolled as
        // values arrived.
        ShadowLooper.idleMainLooper(2, SECONDS);
        assertEquals("Recording 00:02", text(activity, R.id.recordTimeTv));
        assertTrue(((RecyclerView) activity.findViewById(R.id.recyclerview)).computeHorizontalScrollOffset() > 0);
        // Releasing stops the recording; the label switches to Recorded with the same time and the
        // handling layout appears.
        touch(button, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper();
        assertEquals("Recorded 00:02", text(activity, R.id.recordTimeTv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.handleVoiceLay).getVisibility());

        // A second press after a finished recording returns the file path with RESULT_OK instead
        // of recording again.
        touch(button, MotionEvent.ACTION_DOWN);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("path");
        // Recordings are kept in the record folder under the app's external files directory.
        assertTrue(path, path.startsWith(new File(activity.getExternalFilesDir(null), "record").getPath()));
    }

    @Test
    public void limitEndsTheRecordingPlayShowsUntilTheEndAndReRecordDeletesTheFile() throws Exception {
        // A 2-second limit ends the recording by itself, so after three seconds of looper time the
        // label reads 00:02, not 00:03.
        VoiceRecordActivity activity = start(new Intent().putExtra("durationLimit", 2));
        touch(activity.findViewById(R.id.recordBtn), MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(3, SECONDS);
        assertEquals("Recorded 00:02", text(activity, R.id.recordTimeTv));

        // getInstance(null) reads the instance the screen already made, giving the path of the
        // clip just recorded.
        File clip = new File(AudioManager.getInstance(null).getCurrentFilePath());
        new FileOutputStream(clip).close(); // what a device's recorder writes (Robolectric's writes nothing)
        playable(clip.getPath());
        activity.findViewById(R.id.playTv).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playLay).getVisibility());
        // The registered clip lasts one second, so after it the play overlay is hidden again.
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.playLay).getVisibility());

        // Re-recording deletes the clip and returns the screen to its starting state.
        activity.findViewById(R.id.ReRecordingTv).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(clip.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcomeSpeech).getVisibility());
        assertEquals(activity.getString(R.string.long_click_record), text(activity, R.id.recordBtn));
    }

    @Test
    public void refusedPermissionsToastAndHoldingRecordsNothing() {
        // Built without any grant, so setup starts a permission request for refuse to deny.
        VoiceRecordActivity activity = Robolectric.buildActivity(VoiceRecordActivity.class).setup().get();
        refuse(activity);
        assertEquals(activity.getString(R.string.can_not_record), ShadowToast.getTextOfLatestToast());
        touch(activity.findViewById(R.id.recordBtn), MotionEvent.ACTION_DOWN);
        // After the refusal a press records nothing; the overlay keeps its starting state,
        // INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.recordingLay).getVisibility());
    }

    @Test
    public void playModePlaysAndClosesAtTheEndAndAMissingFileClosesAtOnce() throws Exception {
        File clip = File.createTempFile("clip", ".amr");
        playable(clip.getPath());
        // In player mode the path is played at once, and the screen closes when playback
        // completes.
        VoiceRecordActivity activity = start(new Intent().putExtra("isPlayerType", true).putExtra("path", clip.getPath()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playLay).getVisibility());
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertTrue(activity.isFinishing());

        // A path that does not exist closes the screen during setup with the audio_can_not_play
        // toast.
        activity = start(new Intent().putExtra("isPlayerType", true).putExtra("path", clip.getPath() + ".gone"));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.audio_can_not_play), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadLogsInWithThePasswordAndSavesTheUsername() throws Exception {
        VoiceRecordActivity activity = start(new Intent());
        // The username is stored only when the login call completes, so the test waits for it.
        activity.presenter.upload("13800000000", "123456", "", "client");
        TestHost.waitFor(() -> "13800000000".equals(MySharedPreferences.getString("username", null)));
        // The backend holds a session for that username, and the progress dialog has been
        // dismissed.
        assertTrue(host.backend.sessions.containsValue("13800000000"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closingTheScreenStopsTheRecordingItsTimerAndThePlayback() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // The controller is kept so the lifecycle can be driven to destroy while recording.
        ActivityController<VoiceRecordActivity> screen = Robolectric.buildActivity(VoiceRecordActivity.class).setup();
        touch(screen.get().findViewById(R.id.recordBtn), MotionEvent.ACTION_DOWN);
        // The recorder is read out of the instance before destroy so its final state can be
        // checked afterwards.
        MediaRecorder recorder = ReflectionHelpers.getField(AudioManager.getInstance(null), "recorder");
        screen.pause().stop().destroy();
        // Two seconds after destroy the label still reads 00:00, so the timer stopped with the
        // screen.
        ShadowLooper.idleMainLooper(2, SECONDS);
        assertEquals("Recording 00:00", text(screen.get(), R.id.recordTimeTv));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());

        File clip = File.createTempFile("clip", ".amr");
        playable(clip.getPath());
        screen = Robolectric.buildActivity(VoiceRecordActivity.class, new Intent().putExtra("isPlayerType", true).putExtra("path", clip.getPath())).setup();
        // The static player is read after setup has started playback.
        MediaPlayer player = ReflectionHelpers.getStaticField(MediaManager.class, "mediaPlayer");
        screen.pause().stop().destroy();
        // END is the player's state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
