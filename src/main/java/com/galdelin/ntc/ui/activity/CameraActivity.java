/*
 * Runs a camera screen that captures a JPEG, previews it, and on confirmation saves it under the
 * public DCIM folder and returns it to the caller as an activity result. Tapping the shutter hides
 * the shooting bar and calls capturePicture. The CameraView listener then stores the bytes in
 * jpeg, shows a preview and posts to handler, which reveals the confirm/retake bar. Confirm passes
 * the stored jpeg to onCameraResult, which saves the file, reads its size, packs a Photo into the
 * result intent and finishes. Retake restores the shooting bar, cancel finishes with
 * RESULT_CANCELED, and the flash and grid toggles keep their state in two booleans.
 */
package com.galdelin.ntc.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.setting.Setting;
import com.huantansheng.easyphotos.utils.media.MediaScannerConnectionUtils;
import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.R;
import com.galdelin.ntc.common.base.BaseActivity;
import com.galdelin.ntc.common.utils.AppDateMgr;
import com.galdelin.ntc.common.utils.BitmapUtil;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Grid;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CameraActivity extends BaseActivity {

    @BindView(R.id.camera)
    CameraView cameraView;
    @BindView(R.id.img_flashlight)
    ImageView imgFlashLight;
    @BindView(R.id.img_grid)
    ImageView imgGrid;
    @BindView(R.id.img_preview)
    ImageView imgPreView;
    @BindView(R.id.rlt_bottom)
    RelativeLayout rlt_bottom;
    @BindView(R.id.rlt_preview_bottom)
    View viewBottom;

    //保存图片
    private File mTempImageFile;

    /**
     * Holds the flash mode the camera is in; it starts false, so the first tap turns flash on.
     */
    private boolean isFlash = false;
    private boolean isGrid = false;
    /**
     * Photos sent back under the result key; onCameraResult adds one entry for each saved capture
     * before finishing.
     */
    private ArrayList<Photo> resultList = new ArrayList<>();
    /**
     * Bytes of the latest non-null capture, read by the confirm handler; it stays null until a
     * picture arrives.
     */
    private byte[] jpeg;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_layout;
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Binding to the activity lifecycle lets CameraView open and close the camera along with
        // the activity, so there are no manual start or stop calls here.
        cameraView.setLifecycleOwner(this);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] data) {
                super.onPictureTaken(data);

                // A null capture leaves the previous jpeg in place and returns to live shooting.
                if (data!=null){
                    jpeg = data;
                } else {
                    rlt_bottom.setVisibility(View.VISIBLE);
                    return;
                }

                // The image is decoded only for display; the stored jpeg bytes are never rotated,
                // so the saved file keeps the camera's own orientation.
                Bitmap src = BitmapFactory.decodeByteArray(data, 0, data.length);

                imgPreView.setVisibility(View.VISIBLE);
                // A landscape bitmap such as 4000x3000 is rotated 90 degrees into a 3000x4000
                // portrait preview; a square or portrait bitmap is shown as it is.
                if (src.getHeight() < src.getWidth()) {
                    imgPreView.setImageBitmap(BitmapUtil.rotateBitmap(CameraActivity.this, 90, src));
                } else {
                    imgPreView.setImageBitmap(src);
                }
                // Only an empty message is sent; handleMessage ignores its what value and always
                // shows the confirm/retake bar.
                handler.sendEmptyMessage(0);
            }
        });
    }

    private void onCameraResult(byte[] data){

        // The file goes into DCIM/Image, named from AppDateMgr.getRecordTime(). A null result (no
        // storage, null bytes or a write error) ends the method without setting a result or
        // finishing.
        mTempImageFile = savePhotoToSDCardByte(data,
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Image").getPath(),
                AppDateMgr.getRecordTime() + ".jpg");
        if (mTempImageFile == null) {
            return;
        }

        //重新计算宽高值
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth, outHeight and outMimeType from the file header
        // without allocating pixels; these values feed the Photo below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mTempImageFile.getAbsolutePath(), options);

        MediaScannerConnectionUtils.refresh(mContext, mTempImageFile);

        // Add the capture result.
        Intent resultIntent = new Intent();

        // lastModified is in milliseconds, so dividing by 1000 gives whole seconds; for example,
        // 5250 ms becomes 5.
        Photo photo = new Photo(mTempImageFile.getName(), mTempImageFile.getAbsolutePath(), mTempImageFile.lastModified() / 1000, options.outWidth, options.outHeight, mTempImageFile.length(), options.outMimeType);

        // The global original-size setting is copied onto this photo so that it matches the flag
        // put in the intent.
        photo.selectedOriginal = Setting.selectedOriginal;

        resultList.add(photo);

        // Return result.
        resultIntent.putParcelableArrayListExtra("keyOfEasyPhotosResult", resultList);
        resultIntent.putExtra("keyOfEasyPhotosResultSelectedOriginal", Setting.selectedOriginal);
        ArrayList<String> resultPaths = new ArrayList<>();
        resultPaths.add(photo.path);
        // The caller can read either the parcelable Photo list or this plain path list, which
        // holds only this capture's path.
        resultIntent.putStringArrayListExtra("keyOfEasyPhotosResultPaths", resultPaths);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Shows the confirm/retake bar once the picture has arrived.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewBottom.setVisibility(View.VISIBLE);
        }
    };

    @OnClick(R.id.btn_take_photo)
    public void onStartTakePhoto() {
        // Hiding the shooting bar keeps the shutter from being pressed again until the picture
        // arrives or retake brings the bar back.
        rlt_bottom.setVisibility(View.GONE);
        // The preview controls appear when the picture arrives, so confirm always sends it.
        cameraView.capturePicture();
    }

    @OnClick(R.id.img_flashlight)
    public void openAndCloseFlashLight() {
        if (isFlash) {
            imgFlashLight.setImageResource(R.mipmap.shanguang);
            cameraView.set(Flash.OFF);
        } else {
            imgFlashLight.setImageResource(R.mipmap.shanguang_on);
            cameraView.set(Flash.ON);
        }

        // The flag is flipped after the mode is applied, so isFlash matches the mode just set on
        // the camera.
        isFlash = !isFlash;

    }

    @OnClick(R.id.img_grid)
    public void openAndCloseGrid() {
        if (isGrid) {
            imgGrid.setImageResource(R.mipmap.wangge_off);
            cameraView.set(Grid.OFF);
        } else {
            imgGrid.setImageResource(R.mipmap.wangge);
            // Turning the grid on draws the DRAW_4X4 overlay over the preview.
            cameraView.set(Grid.DRAW_4X4);
        }
        isGrid = !isGrid;
    }

    @OnClick(R.id.tv_camera_cancle)
    public void canclePhoto() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.tv_camera_rephotograph)
    public void rephotoGraph() {
        // Returns to live shooting; jpeg keeps the old bytes until the next capture overwrites
        // them.
        rlt_bottom.setVisibility(View.VISIBLE);
        viewBottom.setVisibility(View.GONE);
        imgPreView.setVisibility(View.GONE);
    }




    //保存图片
    public static File savePhotoToSDCardByte(byte[] data, String path,
                                             String photoName) {
        // Returns null when storage is not mounted, data is null or the write fails. A toast is
        // shown only in the storage case.
        if (checkSDCardAvailable()) {
            File dir = new File(path);
            //是否创建，不存在则创建新文件夹
            if (!dir.exists()) {
                // The result of mkdirs is not checked; if the folder still can't be created,
                // opening the stream fails and the file-not-found branch returns null.
                dir.mkdirs();
            }

            if (data != null) {
                File file = new File(path, photoName);

                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    bos.write(data);
                } catch (FileNotFoundException e) {
                    // A partial or empty file is deleted on a write error, and no file is returned.
                    file.delete();
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    file.delete();
                    e.printStackTrace();
                    return null;
                } finally {
                    // Closing in finally flushes the buffered bytes; an error here is only logged,
                    // and the file is still returned.
                    try {
                        if (bos != null) {
                            bos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return file;
            }
        }
        return null;
    }

    /**
     * 检测SD卡是否可用
     */
    private static boolean checkSDCardAvailable() {
        // Any state other than MEDIA_MOUNTED, including a read-only mount, counts as unavailable.
        if (!android.os.Environment.MEDIA_MOUNTED.equals(
                android.os.Environment.getExternalStorageState())) {
            // The application context is used because this static method has no activity to attach
            // the toast to.
            Toast.makeText(GaldeLinApplication.getInstance(), R.string.check_sdcard, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @OnClick(R.id.tv_camera_confirm)
    public void onResultImgPath() {

        // Sends the most recent stored capture. If none has arrived, jpeg is null, the save
        // returns null, and the screen stays open.
        onCameraResult(jpeg);


    }

    @Override
    protected void initListeners() {

    }
}
