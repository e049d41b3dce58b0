/*
 * Shows a list of choices at the bottom of the screen in a full-width window. Items are inflated
 * one at a time into the sheetItems container. Each item keeps its position from when it was
 * added, and a tap closes the sheet before the listener is told. setType shows or hides the
 * separate cancel row, which only closes the sheet.
 */
package com.galdelin.ntc.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdelin.ntc.R;

/**
 * A sheet of choices at the bottom of the screen. A tap on an item reports its number (the first
 * added is 1) to the listener and closes the sheet.
 */
public class UIActionSheetDialog extends Dialog {
    private final LinearLayout itemsLay;
    private final View cancelTv;
    /**
     * May stay unset; a tap then only closes the sheet.
     */
    private OnActionSheetClickListener listener;

    public interface OnActionSheetClickListener {
        void onClick(int index);
    }

    public UIActionSheetDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.ui_action_sheet);
        Window window = getWindow();
        // Bottom gravity with full width and wrap-content height holds the sheet to the screen's
        // lower edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        itemsLay = (LinearLayout) findViewById(R.id.sheetItems);
        cancelTv = findViewById(R.id.sheetCancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** 0: a cancel row under the items; any other type: the items only. */
    public void setType(int type) {
        cancelTv.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
    }

    public void addSheetItem(String text, int color) {
        // The number comes from the rows already in the container, so the third call gets 3; the
        // listener gets this number, not a zero-based index.
        final int index = itemsLay.getChildCount() + 1;
        TextView item = (TextView) getLayoutInflater().inflate(R.layout.ui_action_sheet_item, itemsLay, false);
        item.setText(text);
        item.setTextColor(color);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is closed before the listener runs, so it is gone whatever the
                // listener does.
                dismiss();
                if (listener != null) listener.onClick(index);
            }
        });
        itemsLay.addView(item);
    }

    /**
     * Can be set before or after items are added, because each tap reads the field when it
     * happens.
     */
    public void setOnActionSheetClickListener(OnActionSheetClickListener listener) {
        this.listener = listener;
    }
}
