package com.galdelin.ntc.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

/**
 * Keeps bound fields above the soft keyboard: while the root view's visible frame is cut by the
 * keyboard, the root view is moved up until the field's bottom (plus the bottom margin) is visible,
 * and then by the offset (negative: further up). Margin and offset are in dp.
 */
public class KeyboardPopHelper {
    private final float density;
    private EditText[] editTexts = new EditText[0];
    private View rootView;
    private boolean monitorFocus = true;
    private int bottomMargin;
    private int offset;

    /**
     * Density converts the dp margin and offset into pixels.
     */
    private KeyboardPopHelper(Activity activity) {
        density = activity.getResources().getDisplayMetrics().density;
    }

    public static KeyboardPopHelper instance(Activity activity) {
        return new KeyboardPopHelper(activity);
    }

    public KeyboardPopHelper bindEditText(EditText... editTexts) {
        this.editTexts = editTexts;
        return this;
    }

    public KeyboardPopHelper bindRootView(View rootView) {
        this.rootView = rootView;
        return this;
    }

    /** true: keep the focused field visible; false: keep all bound fields (the lowest one) visible. */
    public KeyboardPopHelper setMonitorFocusSizeChanged(boolean monitorFocus) {
        this.monitorFocus = monitorFocus;
        return this;
    }

    public KeyboardPopHelper setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
        return this;
    }

    public KeyboardPopHelper setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    /**
     * bindRootView must be called first. Runs on every layout pass of the root view's tree.
     */
    public void monitor() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int screenHeight = rootView.getRootView().getHeight();
                float translation = 0;
                // The keyboard counts as open when more than a quarter of the root's height is
                // hidden. For example, with height 1920 and visible bottom 1000, 920 > 480.
                if (screenHeight - visible.bottom > screenHeight / 4) {
                    // With field bottom 1100, a margin of 10 dp and density 3: 1100 + 30 - 1000 =
                    // 130 px still hidden.
                    int needed = lowestFieldBottom() + (int) (bottomMargin * density) - visible.bottom;
                    // With an offset of -5 dp: -15 - 130 = -145, so the view moves 145 px up.
                    // While the keyboard is closed, the translation stays 0.
                    if (needed > 0) translation = offset * density - needed;
                }
                // Sets the translation only when it changes, so repeated layout passes leave the
                // view where it is.
                if (rootView.getTranslationY() != translation) rootView.setTranslationY(translation);
            }
        });
    }

    /** The bottom on screen, as if the root view had not been moved, of the field to keep visible. */
    private int lowestFieldBottom() {
        // With no bound field, or none focused in focus mode, this stays 0 and the view is not
        // moved.
        int bottom = 0;
        int[] location = new int[2];
        for (EditText editText : editTexts) {
            if (monitorFocus && !editText.hasFocus()) continue;
            editText.getLocationOnScreen(location);
            // Removes the current translation so the result does not grow with each pass while the
            // view is already moved.
            bottom = Math.max(bottom, location[1] + editText.getHeight() - (int) rootView.getTranslationY());
        }
        return bottom;
    }
}
