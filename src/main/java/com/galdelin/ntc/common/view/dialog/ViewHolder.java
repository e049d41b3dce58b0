/*
 * Lets a ViewConvertListener set texts and click listeners on views of a dialog's layout by id.
 */
package com.galdelin.ntc.common.view.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * A nice dialog's view, as its ViewConvertListener fills it in.
 */
public class ViewHolder {
    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    /**
     * The id must name a TextView or a subclass such as Button in the layout; otherwise the cast
     * throws.
     */
    public void setText(int viewId, String text) {
        ((TextView) convertView.findViewById(viewId)).setText(text);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        convertView.findViewById(viewId).setOnClickListener(listener);
    }
}
