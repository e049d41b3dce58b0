/*
 * Reserves space under each row of a RecyclerView and paints a coloured strip in it, both chosen
 * per adapter position by the subclass's getDivider. getItemOffsets and onDraw each ask getDivider
 * for the same position, so its answers must agree or the painted strip and the reserved gap will
 * differ. Width and paddings are given in dp and turned into pixels with the density read once in
 * the constructor.
 */
package com.galdelin.ntc.common.view.itemdecorations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws under each row of a RecyclerView the line that getDivider gives for its position.
 */
public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final float density;
    private final Paint paint = new Paint();

    public Y_DividerItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public abstract Y_Divider getDivider(int itemPosition);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Y_Divider divider = getDivider(parent.getChildAdapterPosition(view));
        // A null divider, or one whose bottomLine is false, reserves nothing; otherwise the bottom
        // offset is the width in pixels. A child being removed can report RecyclerView.NO_POSITION
        // (-1), and that value still reaches getDivider.
        outRect.set(0, 0, 0, divider != null && divider.bottomLine ? px(divider.widthDp) : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Y_Divider divider = getDivider(parent.getChildAdapterPosition(child));
            if (divider == null || !divider.bottomLine) continue;
            paint.setColor(divider.color);
            // The strip starts at the child's bottom edge and is widthDp tall, which fills exactly
            // the gap reserved above. It is inset by the start and end paddings on the left and
            // right.
            c.drawRect(child.getLeft() + px(divider.startPaddingDp), child.getBottom(),
                    child.getRight() - px(divider.endPaddingDp), child.getBottom() + px(divider.widthDp), paint);
        }
    }

    private int px(float dp) {
        // Rounds to the nearest pixel: at density 2.75, 1 dp gives 2.75 + 0.5 = 3.25, which is
        // cast to 3.
        return (int) (dp * density + 0.5f);
    }
}
