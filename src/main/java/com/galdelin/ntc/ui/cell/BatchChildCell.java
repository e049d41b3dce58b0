/*
 * Holds a table cell for a child row and looks up its attribute-name text view once, so the
 * adapter can set the text directly.
 */
package com.galdelin.ntc.ui.cell;

import android.view.View;
import android.widget.TextView;

import com.galdelin.ntc.R;
import com.shanlin.library.sltableview.SLTableViewCell;

public class BatchChildCell extends SLTableViewCell {

    public TextView tvAttributeName;

    public BatchChildCell(View itemView) {
        super(itemView);

        tvAttributeName = itemView.findViewById(R.id.tv_attribute_name);
    }
}
