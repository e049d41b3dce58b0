package com.galdelin.ntc.common.view.dialog;

import com.galdelin.ntc.R;

/**
 * Tells the user the login has expired: message, confirm and re-login.
 */
public class LoginInvalidDialog extends BaseNiceDialog {

    /**
     * The texts and clicks come from the ViewConvertListener set by the caller.
     */
    public static LoginInvalidDialog newInstance() {
        return new LoginInvalidDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_login_invalid;
    }
}
