/*
 * Asks the server whether the installed app needs an update and hands the answer to the launch
 * activity. checkAppUpdate builds a JSON POST with the version name, a fixed client type and the
 * package name, and an anonymous callback routes the reply. A parsed body goes to
 * LaunchActivity.checkAppUpdate, while a parse failure, any other response or a network error
 * calls openNewActivity, so launch never waits on this request.
 */
package com.galdelin.ntc.mvp.presenter;

import com.galdelin.ntc.LaunchActivity;
import com.galdelin.ntc.common.net.BaseStringCallback;
import com.galdelin.ntc.common.net.RequestClient;
import com.galdelin.ntc.common.net.RequestParams;
import com.galdelin.ntc.common.utils.AppUtil;
import com.galdelin.ntc.common.utils.GsonUtil;
import com.galdelin.ntc.entity.AppUpdateEntity;

import java.util.HashMap;

import javax.inject.Inject;

import okhttp3.Call;

public class LaunchPresenter {
    private LaunchActivity launchActivity;

    @Inject
    public LaunchPresenter(LaunchActivity launchActivity) {
        this.launchActivity = launchActivity;
    }

    /**
     * 获取版本数据
     */
    public void checkAppUpdate() {
        RequestParams requestParams = new RequestParams();
        // The package name is read once and used twice: to look up the version name and as appKey.
        String appPackageName = AppUtil.getAppPackageName(launchActivity);
        requestParams.put("appVersion", AppUtil.getAppVersionName(launchActivity, appPackageName));
        requestParams.put("clientType", "android");
        requestParams.put("appKey", appPackageName);
        BaseStringCallback callback = new BaseStringCallback() {

            @Override
            public void onMResponse(String response, int id, HashMap params) {
                try {
                    // A parse failure is printed and the launch screen moves on.
                    AppUpdateEntity appUpdateEntity = GsonUtil.json2Bean(response, AppUpdateEntity.class);
                    launchActivity.checkAppUpdate(appUpdateEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    launchActivity.openNewActivity();
                }
            }

            @Override
            public void onMOtherResponse(String response, int id, HashMap params) {
                launchActivity.openNewActivity();
            }

            @Override
            public void onMError(Call call, Exception e, int id, HashMap params) {
                launchActivity.openNewActivity();
            }
        };
        // Set before postJson so the callback is fully configured when the request goes out.
        callback.setErrorMsg(null);
        RequestClient.postJson("ntc-basis/api/appVersionInfo/versionCheck", requestParams, callback);
    }
}
