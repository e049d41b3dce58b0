/*
 * Builds the title bar in code, without a layout file: a square image at the left, a centred title
 * across the full width and a divider under both. Callers set the title, the image and the divider
 * colour after construction. A tap on the image finishes the hosting Activity.
 */
package com.galdelin.ntc.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The screens' title bar: a left image that closes the screen, the title, and a divider line.
 */
public class TitleBar extends RelativeLayout {
    private final ImageView leftImage;
    private final TextView titleTv;
    private final View divider;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp in pixels, e.g. 144 px at density 3; it is both the image's side and the bar's
        // height.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        leftImage = new ImageView(context);
        leftImage.setScaleType(ImageView.ScaleType.CENTER);
        leftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity host is closed; in any other context the tap does nothing.
                if (getContext() instanceof Activity) ((Activity) getContext()).finish();
            }
        });
        addView(leftImage, new LayoutParams(size, size));
        titleTv = new TextView(context);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextSize(17);
        titleTv.setTextColor(0xFF333333);
        // Full width with centred text, so the title is centred on the whole bar rather than in
        // the space right of the image.
        addView(titleTv, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        // A top margin of one bar height puts the 1 px line just below the image and title,
        // because RelativeLayout places children at the top by default.
        dividerParams.topMargin = size;
        addView(divider, dividerParams);
    }

    public void setTitle(CharSequence title) {
        titleTv.setText(title);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }
}
