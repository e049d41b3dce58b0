package com.galdelin.ntc.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input field of the login and password screens.
 */
public class XEditText extends EditText {

    /**
     * Only the XML-inflation constructor is declared, so it cannot be built from a Context alone.
     */
    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
