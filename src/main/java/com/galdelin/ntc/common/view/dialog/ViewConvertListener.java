package com.galdelin.ntc.common.view.dialog;

/**
 * Fills in a nice dialog's view (texts, clicks) when it is created.
 */
public abstract class ViewConvertListener {

    /**
     * Called from onCreateView on every view creation, with the dialog so handlers can dismiss it.
     */
    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
