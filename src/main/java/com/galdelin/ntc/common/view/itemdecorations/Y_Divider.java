package com.galdelin.ntc.common.view.itemdecorations;

/**
 * The lines drawn around one row: here its bottom line, with colour, width and insets in dp.
 */
public class Y_Divider {
    final boolean bottomLine;
    final int color;
    final float widthDp;
    final float startPaddingDp;
    final float endPaddingDp;

    /**
     * Package-private: built only through Y_DividerBuilder.
     */
    Y_Divider(boolean bottomLine, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        this.bottomLine = bottomLine;
        this.color = color;
        this.widthDp = widthDp;
        this.startPaddingDp = startPaddingDp;
        this.endPaddingDp = endPaddingDp;
    }
}
