/*
 * Drives CameraActivity through Robolectric: shooting, the preview with its confirm, retake and
 * cancel buttons, the flash and grid toggles, and saving a capture to external storage. After a
 * shot the bottom bar hides, and the preview bar shows once the picture arrives. Confirming writes
 * a JPEG under DCIM/Image, hands its path to the media scanner and returns it in the same extras
 * the EasyPhotos picker uses. Storage state is set per test through ShadowEnvironment.
 */
package com.galdelin.ntc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.galdelin.ntc.R;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.otaliastudios.cameraview.CameraListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /** A tap, then the main looper runs what it posted (ButterKnife takes the next tap only after that). */
    private static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static CameraActivity shoot() {
        CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
        click(activity.findViewById(R.id.btn_take_photo));
        // The bottom bar hides as soon as the shutter is tapped, before any picture has arrived.
        assertEquals(View.GONE, activity.findViewById(R.id.rlt_bottom).getVisibility());
        // 1.5 s of looper time lets the camera deliver its picture and the preview appear.
        ShadowLooper.idleMainLooper(1500, MILLISECONDS);
        return activity;
    }

    private static Bitmap preview(Activity activity) {
        // Expects the preview to hold a BitmapDrawable; the cast throws otherwise.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_preview)).getDrawable()).getBitmap();
    }

    @Test
    public void confirmSavesTheCaptureAndReturnsItAsThePickerDoes() {
        // Saving needs mounted storage; when storage is unmounted, the confirm tap shows a toast
        // instead, as the last test checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CameraActivity activity = shoot();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_preview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlt_preview_bottom).getVisibility());
        click(activity.findViewById(R.id.tv_camera_confirm));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        String path = result.getStringArrayListExtra("keyOfEasyPhotosResultPaths").get(0);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Image");
        // The file is named with 14 digits followed by .jpg, directly inside DCIM/Image.
        assertTrue(path, path.matches(dir.getPath() + "/\\d{14}\\.jpg"));
        assertTrue(new File(path).length() > 0);
        ArrayList<Photo> photos = result.getParcelableArrayListExtra("keyOfEasyPhotosResult");
        assertEquals(path, photos.get(0).path);
        // The original-size flag comes back false; the default of true in the lookup makes a
        // missing extra fail this check.
        assertFalse(result.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", true));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeFrameIsTurnedRetakeReturnsToLiveViewAndCancelReturnsCanceled() {
        CameraActivity activity = shoot();
        Bitmap turned = preview(activity);
        View camera = activity.findViewById(R.id.camera);
        // In landscape the camera view is wider than it is tall, and the preview bitmap's width
        // equals the view's height, so the captured frame has been turned a quarter.
        assertTrue(camera.getWidth() > camera.getHeight());
        assertEquals(camera.getHeight(), turned.getWidth());

        click(activity.findViewById(R.id.tv_camera_rephotograph));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlt_bottom).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_preview).getVisibility());
        click(activity.findViewById(R.id.tv_camera_cancle));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void flashAndGridToggleTheirIconsAndTheCamera() {
        CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
        ImageView flash = activity.findViewById(R.id.img_flashlight);
        ImageView grid = activity.findViewById(R.id.img_grid);
        click(flash);
        click(grid);
        // After one tap each, flash shows its on icon and grid shows wangge, and a shot taken with
        // flash on gives a white preview pixel.
        assertEquals(R.mipmap.shanguang_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.wangge, shadowOf(grid.getDrawable()).getCreatedFromResId());
        click(activity.findViewById(R.id.btn_take_photo));
        assertEquals(Color.WHITE, preview(activity).getPixel(1, 1));

        click(flash);
        click(grid);
        // A second tap on each puts both icons back.
        assertEquals(R.mipmap.shanguang, shadowOf(flash.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.wangge_off, shadowOf(grid.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theConfirmBarWaitsForThePictureAndAnEmptyOneGoesBackToShooting() {
        CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
        // Takes the activity's own listener out of the camera's listener list, so a shot brings no
        // picture until the test hands one in.
        List<CameraListener> listeners = ReflectionHelpers.getField(activity.cameraView, "listeners");
        CameraListener screen = listeners.remove(0); // a slow camera: its picture comes later
        click(activity.findViewById(R.id.btn_take_photo));
        ShadowLooper.idleMainLooper(1500, MILLISECONDS);
        // Without a picture, the confirm bar stays hidden even after 1.5 s.
        assertEquals(View.GONE, activity.findViewById(R.id.rlt_preview_bottom).getVisibility());
        // A null picture sends the screen back to shooting: the bottom bar returns and the confirm
        // bar stays hidden.
        screen.onPictureTaken(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlt_bottom).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rlt_preview_bottom).getVisibility());

        // With the listener back in place, the picture arrives within the click's own looper idle
        // and the confirm bar shows.
        listeners.add(screen);
        click(activity.findViewById(R.id.btn_take_photo));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlt_preview_bottom).getVisibility());
    }

    @Test
    public void aPictureThatCannotBeSavedIsNotReturned() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // Saving fails, so the activity neither finishes nor sets RESULT_OK.
        new FileOutputStream(new File(dcim, "Image")).close(); // a file where the folder goes
        CameraActivity activity = shoot();
        click(activity.findViewById(R.id.tv_camera_confirm));
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void unmountedStorageShowsCheckSdcardAndStays() {
        CameraActivity activity = shoot();
        // Unmounting only after the shot means the shot itself succeeds and only the confirm sees
        // the missing storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(activity.findViewById(R.id.tv_camera_confirm));
        assertEquals(activity.getString(R.string.check_sdcard), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
