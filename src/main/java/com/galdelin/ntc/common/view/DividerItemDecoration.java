/*
 * Gives every RecyclerView item the same divider: a bottom line in the light_grey color resource,
 * built with arguments 1.0F, 15.0F and 15.0F.
 */
package com.galdelin.ntc.common.view;

import android.content.Context;
import android.support.annotation.Nullable;

import com.galdelin.ntc.R;
import com.galdelin.ntc.common.view.itemdecorations.Y_Divider;
import com.galdelin.ntc.common.view.itemdecorations.Y_DividerBuilder;
import com.galdelin.ntc.common.view.itemdecorations.Y_DividerItemDecoration;

public class DividerItemDecoration extends Y_DividerItemDecoration {

    /**
     * Kept to read the color from resources on each getDivider call.
     */
    private Context mContext;

    public DividerItemDecoration(Context context) {
        super(context);
        mContext = context;
    }

    @Nullable
    @Override
    public Y_Divider getDivider(int itemPosition) {
        // Builds a new divider on each call and ignores itemPosition, so all rows look alike.
        return new Y_DividerBuilder()
                .setBottomSideLine(true, mContext.getResources().getColor(R.color.light_grey), 1.0F, 15.0F, 15.0F)
                .create();
    }
}
