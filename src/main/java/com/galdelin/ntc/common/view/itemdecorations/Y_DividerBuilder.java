/*
 * Collects a row's bottom line settings and builds a Y_Divider from them.
 */
package com.galdelin.ntc.common.view.itemdecorations;

/**
 * Builds a row's Y_Divider.
 */
public class Y_DividerBuilder {
    /**
     * Fields left untouched stay false and 0, so create before any setter gives a divider with no
     * bottom line.
     */
    private boolean bottomLine;
    private int color;
    private float widthDp;
    private float startPaddingDp;
    private float endPaddingDp;

    /**
     * isHave becomes the divider's bottomLine flag; color is a colour int, and the width and both
     * insets are in dp.
     */
    public Y_DividerBuilder setBottomSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        this.bottomLine = isHave;
        this.color = color;
        this.widthDp = widthDp;
        this.startPaddingDp = startPaddingDp;
        this.endPaddingDp = endPaddingDp;
        return this;
    }

    public Y_Divider create() {
        return new Y_Divider(bottomLine, color, widthDp, startPaddingDp, endPaddingDp);
    }
}
