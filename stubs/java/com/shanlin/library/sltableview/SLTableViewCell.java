/* Stand-in for the SLTableView library's SLTableViewCell: a RecyclerView view holder. */
package com.shanlin.library.sltableview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SLTableViewCell extends RecyclerView.ViewHolder {
    public SLTableViewCell(View itemView) {
        super(itemView);
    }
}
