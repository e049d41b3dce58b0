/*
 * Holds a table cell for a group header and looks up its title text view once, when the cell is
 * created.
 */
package com.galdelin.ntc.ui.cell;

import android.view.View;
import android.widget.TextView;

import com.galdelin.ntc.R;
import com.shanlin.library.sltableview.SLTableViewCell;

public class BatchHeadCell extends SLTableViewCell {

    public TextView tvTitle;

    public BatchHeadCell(View itemView) {
        super(itemView);

        tvTitle = itemView.findViewById(R.id.tv_expandable_header);
    }
}
