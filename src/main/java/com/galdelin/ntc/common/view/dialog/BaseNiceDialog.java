/*
 * Base for dialog fragments. A subclass names its layout; the caller chains setConvertListener,
 * setMargin and setOutCancel, then calls show. onCreate applies the style and cancelability,
 * onCreateView inflates the layout and hands it to the listener, and onStart sets the window width
 * from the margin.
 */
package com.galdelin.ntc.common.view.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galdelin.ntc.R;

/**
 * A dialog fragment showing a subclass's layout, filled in by a ViewConvertListener, as wide as the
 * screen less the margin (dp) on each side.
 */
public abstract class BaseNiceDialog extends DialogFragment {
    private ViewConvertListener convertListener;
    private int margin;
    private boolean outCancel = true;

    /**
     * Layout resource inflated as the dialog's content each time the view is created.
     */
    protected abstract int getLayoutId();

    public BaseNiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    /**
     * Margin on each side in dp; 0 leaves the dialog as wide as the screen.
     */
    public BaseNiceDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /** Whether a tap outside or the back key closes the dialog. */
    public BaseNiceDialog setOutCancel(boolean outCancel) {
        // Read in onCreate, so it only takes effect when set before show.
        this.outCancel = outCancel;
        return this;
    }

    public void show(FragmentManager manager) {
        // The class's simple name becomes the fragment tag, e.g. "LoginInvalidDialog".
        show(manager, getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
        setCancelable(outCancel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The listener fills in texts and clicks on the new view; without a listener the layout
        // shows as inflated.
        if (convertListener != null) convertListener.convertView(new ViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Screen width less both margins: 1080 px wide with a 16 dp margin at density 3 gives 1080
        // - 96 = 984 px. This is done in onStart, when the dialog's window exists.
        params.width = getResources().getDisplayMetrics().widthPixels - (int) (2 * margin * getResources().getDisplayMetrics().density);
        getDialog().getWindow().setAttributes(params);
    }
}
