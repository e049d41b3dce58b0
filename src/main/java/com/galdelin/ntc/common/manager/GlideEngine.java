package com.galdelin.ntc.common.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Image loading through Glide: the photo picker's engine, and pictures from the server such as the
 * login captcha.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    /**
     * synchronized so that two threads can't each create an engine.
     */
    public static synchronized GlideEngine getInstance() {
        if (instance == null) instance = new GlideEngine();
        return instance;
    }

    @Override
    public void loadPhoto(Context context, String photoPath, ImageView imageView) {
        Glide.with(context).load(photoPath).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(Context context, String path, int width, int height) throws Exception {
        // get() blocks the calling thread until the bitmap is loaded, and Glide does not allow
        // this on the main thread.
        return Glide.with(context).asBitmap().load(path).submit(width, height).get();
    }

    /**
     * Loads the url into the view over a plain placeholder of the given colour.
     */
    public static void displayImage(Context context, String url, ImageView imageView, int placeholderColor) {
        // The colour shows until the image arrives.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(new ColorDrawable(placeholderColor))).into(imageView);
    }
}
