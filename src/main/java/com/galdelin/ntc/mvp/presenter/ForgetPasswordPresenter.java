/*
 * Drives the password-reset screen. It hooks the screen's phone, code and two password fields into
 * a keyboard helper, asks the server to send a verification code to a phone, and checks and
 * submits a new password. Every request reports back only through toasts on the held activity, and
 * a successful reset closes that activity. The activity is injected once at construction and is
 * the only state the presenter keeps.
 */
package com.galdelin.ntc.mvp.presenter;

import android.text.TextUtils;

import com.galdelin.ntc.R;
import com.galdelin.ntc.common.enctypt.ThreeDES;
import com.galdelin.ntc.common.net.BaseStringCallback;
import com.galdelin.ntc.common.net.RequestClient;
import com.galdelin.ntc.common.net.RequestParams;
import com.galdelin.ntc.common.utils.KeyboardPopHelper;
import com.galdelin.ntc.common.utils.ToastUtil;
import com.galdelin.ntc.ui.activity.ForgetPasswordActivity;

import java.util.HashMap;

import javax.inject.Inject;

import okhttp3.Call;

/**
 * 重置密码
 */

public class ForgetPasswordPresenter {
    private ForgetPasswordActivity activity;

    @Inject
    public ForgetPasswordPresenter(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the four input fields and the root view from the activity at call time and hands them
     * to the helper with a bottom margin of 10 and an offset of -120; monitor() comes last in the
     * chain and starts the helper.
     */
    public void keyboardManager(){
        KeyboardPopHelper.instance(activity)
                .bindEditText(activity.etForgetPhone,activity.etCode,activity.etForgetPwd,activity.etForgetAgainPwd)
                .bindRootView(activity.rootView)
                .setMonitorFocusSizeChanged(false)
                .setBottomMargin(10)
                .setOffset(-120)
                .monitor();
    }


    /**
     * Requests a code for the phone number with the given nation code. Success shows one toast,
     * while a transport error and a non-success server reply both show the same failure toast, so
     * the user cannot tell them apart.
     */
    public void requestCode(final String phone, String nationCode){
        RequestParams params = new RequestParams();
        params.put("optType", "mobile");
        params.put("mobileEmail", phone);
        params.put("verifyAccount", "");
        params.put("nationCode", nationCode);

        RequestClient.postJson("saas-aba-base/api/verification/send-code", params, "A0001", new BaseStringCallback() {
            @Override
            public void onMResponse(String response, int code, HashMap extras) {
                ToastUtil.shortToast(activity.getString(R.string.send_success));
            }

            @Override
            public void onMError(Call call, Exception e, int code, HashMap extras) {
                ToastUtil.shortToast(activity.getString(R.string.send_failure));
            }

            @Override
            public void onMOtherResponse(String response, int code, HashMap extras) {
                ToastUtil.shortToast(activity.getString(R.string.send_failure));
            }
        });
    }


    /** 忘记密码重置 */
    public void getNewPassword(final String phone, final String code, String pwd, String againPwd) {
        // Checks run in a fixed order and stop at the first failure, each with its own toast:
        // phone, code, both passwords present, length, then match. For example, pwd "12345" with
        // the same confirmation fails the length check before the match is tested.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.shortToast(activity.getString(R.string.phone_no_null));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.shortToast(activity.getString(R.string.input_code));
            return;
        }
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(againPwd)) {
            ToastUtil.shortToast(activity.getString(R.string.pwd_no_null));
            return;
        }
        // Only pwd is measured; a confirmation of a different length is still caught by the
        // equality check below.
        if (pwd.length() < 6) {
            ToastUtil.shortToast(activity.getString(R.string.length_must_greater));
            return;
        }
        if (!pwd.equals(againPwd)) {
            ToastUtil.shortToast(activity.getString(R.string.pwd_new_tip));
            return;
        }



        ThreeDES des = new ThreeDES();
        RequestParams params = new RequestParams();
        try {
            // The new password is sent only in 3DES ECB encrypted form, together with the phone as
            // mobile and the code as validateCode.
            String newPassword = des.encryptThreeDESECB(pwd, "YOUR_3DES_KEY");
            params.put("mobile", phone);
            params.put("validateCode", code);
            params.put("password", newPassword);
        } catch (Exception e) {
        }
        // On success the reset is confirmed and the activity finishes. A transport error shows a
        // failure toast, and a non-success server reply gets no toast here.
        RequestClient.postJson("saas-aba-base/api/user/update-pwd", params, "A0001", new BaseStringCallback() {
            @Override
            public void onMResponse(String response, int code, HashMap extras) {
                ToastUtil.shortToast(activity.getString(R.string.modify_pwd_success));
                activity.finish();
            }

            @Override
            public void onMError(Call call, Exception e, int code, HashMap extras) {
                ToastUtil.shortToast(activity.getString(R.string.modify_pwd_failure));
            }

            @Override
            public void onMOtherResponse(String response, int code, HashMap extras) {
                //请求异常时的相关信息(不需要处理）
            }
        });
    }
}
