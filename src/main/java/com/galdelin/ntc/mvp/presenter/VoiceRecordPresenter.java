/*
 * Sends a username and password login for VoiceRecordActivity and, when the answer parses, saves
 * the phone number in shared preferences. The number is held in userTel between the request and
 * its callback, and the callback is built once and reused. The activity's progress dialog opens
 * before the request and closes on every outcome.
 */
package com.galdelin.ntc.mvp.presenter;

import com.galdelin.ntc.common.net.BaseStringCallback;
import com.galdelin.ntc.common.net.RequestClient;
import com.galdelin.ntc.common.net.RequestParams;
import com.galdelin.ntc.common.utils.GsonUtil;
import com.galdelin.ntc.common.utils.MySharedPreferences;
import com.galdelin.ntc.entity.LoginEntity;
import com.galdelin.ntc.ui.activity.VoiceRecordActivity;

import java.util.HashMap;

import javax.inject.Inject;

import okhttp3.Call;

public class VoiceRecordPresenter {
    BaseStringCallback loginCallback;
    private VoiceRecordActivity voiceRecordActivity;


    @Inject
    public VoiceRecordPresenter(VoiceRecordActivity voiceRecordActivity) {
        this.voiceRecordActivity = voiceRecordActivity;
    }


    /**
     * Phone number from the latest login call, read by the callback when the answer arrives; a
     * newer call overwrites it.
     */
    String userTel;

    /**
     * Performs the login request; rememberMe and appName are fixed values sent with every call.
     */
    public void upload(String telephone, String password, String captchaCode, String clientId) {
        voiceRecordActivity.showProgressDialog();

        if (null == loginCallback) {
            initStandardLoginCallback();
        }
        userTel = telephone;
        RequestParams params = new RequestParams();
        params.put("username", telephone);
        params.put("password", password);
        params.put("captchaCode", captchaCode);
        params.put("clientId", clientId);
        params.put("rememberMe", "true");
        params.put("appName", "com.galdelin.irootcloud");

        RequestClient.postJson("ntc-basis/api/auth/userLogin", params, "A0003", loginCallback);
    }


    private void initStandardLoginCallback() {
        loginCallback = new BaseStringCallback() {
            @Override
            public void onMOtherResponse(String response, int id, HashMap mStringCallBackExtras) {
                // Other responses and errors only close the dialog; no number is saved.
                voiceRecordActivity.dismisProgressDialog();
            }

            // The number is saved only if the response parses into a LoginEntity.
            @Override
            public void onMResponse(String response, int id, HashMap mStringCallBackExtras) {
                voiceRecordActivity.dismisProgressDialog();
                try {
                    GsonUtil.json2Bean(response, LoginEntity.class);
                    MySharedPreferences.saveData("username", userTel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMError(Call call, Exception e, int id, HashMap mStringCallBackExtras) {
                voiceRecordActivity.dismisProgressDialog();
            }
        };
    }

}
