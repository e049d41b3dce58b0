/*
 * A bottom sheet that offers taking a photo or picking from the album through EasyPhotos, shown
 * over a dimmed activity. showWindow builds the content, halves the window alpha and wires the two
 * taps. Each tap first dismisses, which restores the alpha, then launches EasyPhotos with request
 * code 101, so the hosting activity gets both results under the same code. The album's selection
 * limit comes from count.
 */
package com.galdelin.ntc.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.huantansheng.easyphotos.EasyPhotos;
import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.R;
import com.galdelin.ntc.common.base.SwipeBackBaseActivity;
import com.galdelin.ntc.common.manager.GlideEngine;

public class TakePhotoOrAlbumDialog extends PopupWindow {



    public void setImgCount(int imgCount) {
        this.count = imgCount;
    }

    /**
     * The most images the album lets the user pick. It is read when the album option is tapped, so
     * setImgCount affects any later tap.
     */
    private int count = 8;

    private SwipeBackBaseActivity activity;
    private RelativeLayout takePhotoLay;
    private RelativeLayout albumLay;

    public TakePhotoOrAlbumDialog(Context context) {
        // The context must be a SwipeBackBaseActivity. It is cast here and later used for the
        // window and as the EasyPhotos host.
        activity = (SwipeBackBaseActivity) context;
    }

    public void showWindow() {
        // A fresh layout is inflated on each call and replaces the previous content.
        final View view = LayoutInflater.from(activity).inflate(R.layout.update_popupwindow_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(GaldeLinApplication.getInstance().getScreenUtil().dp2px(109f));
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // The attributes are kept in lp so that dismiss can set the alpha back to 1 on the same
        // object.
        lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        takePhotoLay = (RelativeLayout) view.findViewById(R.id.takePhotoLay);
        albumLay = (RelativeLayout) view.findViewById(R.id.albumLay);
        takePhotoLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                EasyPhotos.createCamera(activity)
                        .setFileProviderAuthority("com.galdelin.webshell.fileprovider")
                        .start(101);
            }
        });
        albumLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                EasyPhotos.createAlbum(activity, false, GlideEngine.getInstance())
                        .setCount(count)
                        .start(101);
            }
        });
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private WindowManager.LayoutParams lp;

    @Override
    public void dismiss() {
        super.dismiss();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }
}
