/*
 * Measures the display once at construction and turns it into a basis for sizing views from a 750
 * by 1334 design layout. The constructor reads the density values and gets the raw panel size
 * through reflection. It replaces an out-of-band aspect ratio with a 1.83 ratio and stores one
 * proportion per axis. The set methods rewrite a view's existing layout params from these fields
 * and hand them back with setLayoutParams, while the getters and dp converters read the same
 * fields. getScreenRealWidth later overwrites width, which methods calling getScreenWidth see but
 * the stored proportions do not.
 */
package com.galdelin.ntc.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ScreenUtil {
    private static final String TAG = "ScreenUtil";
    /**
     * width and height are the ratio-adjusted size that all scaling reads, while the original pair
     * keeps the raw reflected size as measured.
     */
    private int width = 0;                                        //屏幕宽度
    private int height = 0;                                        //高度
    private int originalWidth = 0;                                //原始屏幕宽度
    private int originalHeight = 0;                                //原始高度
    private int densityDpi = 0;                                    //分辨率
    private float density = 0;                                    //密度
    private double widthProportion = 0;                            //宽度的比例
    private double hightProportion = 0;                            //高度的比例

    public ScreenUtil(Context context) {
        WindowManager mWM = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = mWM.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // density is the dp-to-px factor used by the converters, for example 3.0 on a 480 dpi
        // screen.
        density = dm.density;
        densityDpi = dm.densityDpi;

        // 这种方式是调用一些隐藏的方法，故此处是屏幕的原始高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A failed reflective call is swallowed and leaves both originals at 0. The same
            // happens below API 14, where neither branch runs.
            try {
                originalHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                originalWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            } catch (Exception e) {
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {// API 17 及以上用 getRealSize 获取真实分辨率
            try {
                Point realSize = new Point();
                // getRealSize fills the passed Point in place, so the size is read back from
                // realSize and not from the return value.
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                originalHeight = realSize.y;
                originalWidth = realSize.x;
            } catch (Exception e) {
            }
        }
        // An aspect ratio outside the 1.55 to 2 band is replaced by a 1.83 ratio taken from the
        // longer side. For example, a portrait 1920 by 800 (2.4) gives a width of (int)(1920 / 1.83)
        // = 1049, while 1920 by 1080 (1.78) is kept.
        if (originalHeight > originalWidth) {//判断垂直或者水平显示，根据比例决定取用的宽高
            if (((double) originalHeight / originalWidth > 2) || ((double) originalHeight / originalWidth < 1.55)) {
                width = (int) (originalHeight / 1.83);
                height = originalHeight;
            } else {
                width = originalWidth;
                height = originalHeight;
            }
        } else if (originalWidth > originalHeight) {
            if (((double) originalWidth / originalHeight > 2) || ((double) originalWidth / originalHeight < 1.55)) {
                height = (int) (originalWidth / 1.83);
                width = originalWidth;
            } else {
                width = originalWidth;
                height = originalHeight;
            }
        } else {
            // Equal sides also take the 1.83 width. This includes the 0 by 0 left by a failed
            // measurement: 1080 by 1080 gives (int)(1080 / 1.83) = 590, and 0 gives 0, so every
            // scaled size is then 0.
            width = (int) (originalHeight / 1.83);
            height = originalHeight;
        }
        // The proportions map design units to pixels, for example 1.44 and about 1.439 on 1080 by
        // 1920. They are fixed here and not recomputed when width changes later.
        widthProportion = width / 750.0;                                //宽度的比例
        hightProportion = height / 1334.0;
    }

    /**
     * 横向设置view大小
     */
    public void setViewSizeHorizontal(View v, double width, double height) {
        // Uses landscape bases, 1334 for width and 750 for height, so on a 1920 by 1080 landscape
        // screen a design width of 667 becomes 960 px. Like every set method, it needs the view to
        // already have layout params.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = (int) (getScreenWidth() / 1334.0 * width);
        params.height = (int) (getScreenHeight() / 750.0 * height);
        v.setLayoutParams(params);
    }

    /**
     * 自适应圆形的View
     */
    public void setViewSizeForCircle(View v, double value) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = (int) (widthProportion * value);
        // Height copies the width, so the view stays square with both sides scaled by the width
        // proportion only.
        params.height = params.width;
        LogUtil.e("size", "width:" + params.width + "==height:" + params.height);
        v.setLayoutParams(params);

    }

    /**
     * 对宽,高都进行自适应宽高比例
     */
    public void setViewSize(View v, double width, double height) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Each axis scales on its own, so a 100 by 100 design box on 1080 by 1920 becomes 144 by
        // 143 and may lose its exact aspect.
        params.width = (int) (widthProportion * width);
        params.height = (int) (hightProportion * height);
        LogUtil.e("size", "width:" + params.width + "==height:" + params.height);
        v.setLayoutParams(params);
    }

    public void setViewSizeMaginForCircle(View v, double r, int leftMagin,
                                          int topMagin, int rightMagin, int bottomMagin) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // r is used directly as the design side length, not doubled as a radius.
        params.width = (int) (widthProportion * r);
        params.height = params.width;
        LogUtil.e("size", "width:" + params.width + "==height:" + params.height);
        // Horizontal margins scale by the width proportion and vertical ones by the height
        // proportion. Params that are not MarginLayoutParams still get the new size but no
        // margins.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins((int) (widthProportion
                    * leftMagin), (int) (hightProportion * topMagin), (int) (widthProportion
                    * rightMagin), (int) (hightProportion * bottomMagin));
        }
        v.setLayoutParams(params);
    }

    /**
     * 按比例自适应宽高并设置边距
     */
    public void setViewSizeMagin(View v, double width, double height,
                                 int leftMagin, int topMagin, int rightMagin, int bottomMagin) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = (int) (widthProportion * width);
        params.height = (int) (hightProportion * height);
        LogUtil.e("size", "width:" + params.width + "==height:" + params.height);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins((int) (widthProportion
                    * leftMagin), (int) (hightProportion * topMagin), (int) (widthProportion
                    * rightMagin), (int) (hightProportion * bottomMagin));
        }
        v.setLayoutParams(params);
    }

    /**
     * 按比例设置leftMagin,topMagin,rightMagin,bottomMagin
     */
    public void setViewMagin(View v, int leftMagin, int topMagin,
                             int rightMagin, int bottomMagin) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Without MarginLayoutParams nothing changes, yet setLayoutParams still runs and requests
        // a layout pass.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins((int) (widthProportion
                    * leftMagin), (int) (hightProportion * topMagin), (int) (widthProportion
                    * rightMagin), (int) (hightProportion * bottomMagin));
        }
        v.setLayoutParams(params);
    }

    public void setSizeWithWidthAndBackground(int maxWidth, View v, int width1, int height1) {
        // Fits the view to maxWidth and keeps the width1 to height1 aspect, with no design
        // scaling: maxWidth 1080 and a 750 by 300 source give a height of 432.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = maxWidth;
        params.height = (int) ((double) maxWidth / width1 * height1);
        v.setLayoutParams(params);
    }

    public void setSizeFullWidth(View v, int height) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Width is the adjusted screen width, not the raw one, and height scales against the 1334
        // design height.
        params.width = getScreenWidth();
        params.height = (int) (getScreenHeight() / 1334.0 * height);
        LogUtil.d("TEST", "params.width = " + params.width + "    params.height = " + params.height);
        v.setLayoutParams(params);
    }

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth() {
        return width;
    }

    /**
     * 获取屏幕高度
     */
    public int getScreenHeight() {
        return height;
    }

    /**
     * 获得原始的屏幕宽度
     */
    public int getOriginalScreenWidth() {
        return originalWidth;
    }

    /**
     * 获得原始的屏幕高度
     */
    public int getOriginalScreenHeight() {
        return originalHeight;
    }

    /**
     * 根据原始接口换算图片size width
     */
    public int getViewWidth(double oriWidth) {
        // Recomputed from the current width on each call, so unlike widthProportion it reflects a
        // width set by getScreenRealWidth: 1080 px and 375 design units give 540.
        return (int) (getScreenWidth() / 750.0 * oriWidth);
    }

    /**
     * 根据原始接口换算图片size height
     */
    public int getViewHeight(double oriHeight) {
        return (int) (getScreenHeight() / 1334.0 * oriHeight);
    }

    /**
     * 获取屏幕分辨率
     */
    public int getScreenDensityDpi() {
        LogUtil.d(TAG, "densityDpi = " + densityDpi + "\tdensity = " + getScreenDensity() + "\twidth = " + getScreenWidth() + "\theight = " + getScreenHeight());
        return densityDpi;
    }

    /**
     * 获取常用屏幕密度
     */
    public float getScreenDensity() {
        return density;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dp2px(float dpValue) {
        // Called only for what getScreenDensityDpi does inside; its return value is discarded.
        getScreenDensityDpi();
        final float scale = getScreenDensity();
        // Adding 0.5 before the int cast rounds positive results to the nearest whole number: 10.2
        // dp at density 3.0 gives 30.6 + 0.5, truncated to 31.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px2dp(float pxValue) {
        final float scale = getScreenDensity();
        // Rounds the same way, so 31 px at density 3.0 gives 10.33 + 0.5, truncated to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public float dp2pxf(float dpValue) {
        final float scale = getScreenDensity();
        // The float variants skip rounding and return the exact product or quotient.
        return dpValue * scale;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public float px2dpf(float pxValue) {
        final float scale = getScreenDensity();
        return pxValue / scale;
    }

    /**
     * 这种方式是调用一些隐藏的方法,获取屏幕的真实宽度
     */
    public void getScreenRealWidth(Context context) {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Only width is replaced, with the raw width and no ratio adjustment. height, the original
        // fields and both proportions keep their constructor values, and a failed call leaves
        // width as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                width = (Integer) Display.class.getMethod("getRawWidth")
                        .invoke(display);
            } catch (Exception e) {
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {// API 17 及以上用新方法
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(
                        display, realSize);
                width = realSize.x;
            } catch (Exception e) {
            }
        }

    }

    /**
     * 获取真实的height
     */
    public int getScreenRealHeight(Context context) {
        // Returns the constructor's adjusted height; the context is not read.
        return this.height;
    }
}
