/*
 * Returns tinted copies of drawables through DrawableCompat, so the passed drawable keeps its
 * look. Both tint paths first build a separate, wrapped and mutated drawable, then apply either
 * one color or a state-dependent color list to it.
 */
package com.galdelin.ntc.common.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;

public class SkxDrawableHelper {

    /**
     * drawable着色
     *
     * @param drawable drawable
     * @param color    颜色
     */
    public static Drawable tintDrawable(@NonNull Drawable drawable,int color) {
        Drawable tintDrawable = getCanTintDrawable(drawable);
        DrawableCompat.setTint(tintDrawable, color);
        return tintDrawable;
    }

    public static Drawable tintListDrawable(@NonNull Drawable drawable, int color) {
        return tintListDrawable(drawable, ColorStateList.valueOf(color));
    }

    public static Drawable tintListDrawable(@NonNull Drawable drawable, ColorStateList tintList) {
        Drawable tintDrawable = getCanTintDrawable(drawable);
        DrawableCompat.setTintList(tintDrawable, tintList);
        return tintDrawable;
    }

    private static @NonNull Drawable getCanTintDrawable(@NonNull Drawable drawable){
        // A fresh drawable from the constant state keeps the passed instance unchanged. Without a
        // constant state the passed drawable itself is wrapped, and mutate then detaches its state
        // from shared copies.
        Drawable.ConstantState constantState = drawable.getConstantState();
        drawable = DrawableCompat.wrap(constantState != null ? constantState.newDrawable() : drawable);
        return drawable.mutate();
    }
}
