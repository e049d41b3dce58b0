/*
 * Connects CameraActivity's annotated fields and click methods to its layout views. The
 * constructor looks up each view by id, assigns the six view fields, and wraps each of the six
 * click targets in a DebouncingOnClickListener that calls the matching activity method. The click
 * views are kept in fields so that unbind can detach their listeners. unbind clears the activity's
 * view fields and the listeners, then hands off to the base binding, and it may run only once.
 */
package com.galdelin.ntc.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdelin.ntc.R;
import com.galdelin.ntc.common.base.BaseActivity_ViewBinding;
import com.otaliastudios.cameraview.CameraView;

public class CameraActivity_ViewBinding extends BaseActivity_ViewBinding {
    private CameraActivity target;

    private View imgFlashLightView;
    private View imgGridView;
    private View btnTakePhotoView;
    private View tvCameraCancelView;
    private View tvCameraConfirmView;
    private View tvCameraRephotographView;

    @UiThread
    public CameraActivity_ViewBinding(CameraActivity target) {
        // With no explicit root, views are looked up from the window's decor view, so the
        // activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CameraActivity_ViewBinding(final CameraActivity target, View source) {
        // The base binding binds the inherited fields first, before this class binds its own
        // views.
        super(target, source);

        this.target = target;

        View view;
        // The findRequiredView helpers throw when the id is missing from source; the quoted text
        // names the field or method in that error.
        target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera, "field 'cameraView'", CameraView.class);
        view = Utils.findRequiredView(source, R.id.img_flashlight, "field 'imgFlashLight' and method 'openAndCloseFlashLight'");
        // castView checks the view's type and names the field in its error if the view is not an
        // ImageView.
        target.imgFlashLight = Utils.castView(view, R.id.img_flashlight, "field 'imgFlashLight'", ImageView.class);
        // Kept so that unbind can detach this listener later.
        imgFlashLightView = view;
        // The debouncing listener drops a click that arrives before the previous click has been
        // handled, so a rapid double tap toggles only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.openAndCloseFlashLight();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_grid, "field 'imgGrid' and method 'openAndCloseGrid'");
        target.imgGrid = Utils.castView(view, R.id.img_grid, "field 'imgGrid'", ImageView.class);
        imgGridView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.openAndCloseGrid();
            }
        });
        target.imgPreView = Utils.findRequiredViewAsType(source, R.id.img_preview, "field 'imgPreView'", ImageView.class);
        target.rlt_bottom = Utils.findRequiredViewAsType(source, R.id.rlt_bottom, "field 'rlt_bottom'", RelativeLayout.class);
        // viewBottom is declared as a plain View, so no cast is needed.
        target.viewBottom = Utils.findRequiredView(source, R.id.rlt_preview_bottom, "field 'viewBottom'");
        // This view has only a click method and no field on the activity, so only the listener's
        // view reference is stored.
        view = Utils.findRequiredView(source, R.id.btn_take_photo, "method 'onStartTakePhoto'");
        btnTakePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onStartTakePhoto();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_camera_cancle, "method 'canclePhoto'");
        tvCameraCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.canclePhoto();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_camera_rephotograph, "method 'rephotoGraph'");
        tvCameraRephotographView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.rephotoGraph();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_camera_confirm, "method 'onResultImgPath'");
        tvCameraConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onResultImgPath();
            }
        });
    }

    @Override
    public void unbind() {
        CameraActivity target = this.target;
        // A second unbind call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind fail at the check above.
        this.target = null;

        target.cameraView = null;
        target.imgFlashLight = null;
        target.imgGrid = null;
        target.imgPreView = null;
        target.rlt_bottom = null;
        target.viewBottom = null;

        // Removing the listeners drops the anonymous classes' references to the activity.
        imgFlashLightView.setOnClickListener(null);
        imgFlashLightView = null;
        imgGridView.setOnClickListener(null);
        imgGridView = null;
        btnTakePhotoView.setOnClickListener(null);
        btnTakePhotoView = null;
        tvCameraCancelView.setOnClickListener(null);
        tvCameraCancelView = null;
        tvCameraRephotographView.setOnClickListener(null);
        tvCameraRephotographView = null;
        tvCameraConfirmView.setOnClickListener(null);
        tvCameraConfirmView = null;

        // The base bindings are released last, after this class's own fields.
        super.unbind();
    }
}
