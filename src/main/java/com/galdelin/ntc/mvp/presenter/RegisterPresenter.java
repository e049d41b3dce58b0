/*
 * Runs the phone-number sign-in for the registration screen: it checks the input, posts the
 * number, code and optional picture code, and on success chains three steps: it stores the token,
 * loads the followed enterprises, then loads the user info before opening the web screen. Each
 * request's callback is built on first use and kept in a field, so later calls reuse it. Login
 * state is shared through MySharedPreferences under access_token, username and current_tenant, and
 * any failure in the enterprise or user-info step removes all three. The progress dialog is shown
 * before each request and dismissed in that request's callback.
 */
package com.galdelin.ntc.mvp.presenter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.reflect.TypeToken;
import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.R;
import com.galdelin.ntc.common.net.BaseStringCallback;
import com.galdelin.ntc.common.net.RequestClient;
import com.galdelin.ntc.common.net.RequestParams;
import com.galdelin.ntc.common.utils.GsonUtil;
import com.galdelin.ntc.common.utils.KeyboardPopHelper;
import com.galdelin.ntc.common.utils.MySharedPreferences;
import com.galdelin.ntc.common.utils.ToastUtil;
import com.galdelin.ntc.common.utils.eventbus.Event;
import com.galdelin.ntc.common.utils.eventbus.EventBusUtil;
import com.galdelin.ntc.entity.EnterpriseEntity;
import com.galdelin.ntc.entity.LoginEntity;
import com.galdelin.ntc.entity.UserEntity;
import com.galdelin.ntc.ui.activity.CodeRegisterActivity;
import com.galdelin.ntc.ui.activity.JsBridgeActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Call;

public class RegisterPresenter {
    /**
     * Receives the activity whose views, dialogs and lifecycle this presenter drives; every
     * request callback calls back into it.
     */
    @Inject
    public RegisterPresenter(CodeRegisterActivity registerActivity) {
        this.registerActivity = registerActivity;
    }
    private CodeRegisterActivity registerActivity;

    /**
     * 登录请求
     */
    BaseStringCallback loginCallback;
    /**
     * 获取用户关注的企业
     */
    BaseStringCallback enterpriseCallback;
    /**
     * 获取用户信息
     */
    BaseStringCallback userInfoCallback;
    /**
     * 获取登录验证码
     */
    BaseStringCallback userNameCodeCallback;
    /**
     * Starts false and becomes true once a login response carries a picture-code error code.
     * Nothing here resets it, so verifyData keeps requiring a picture code for the rest of this
     * presenter's life.
     */
    Boolean needPictureCode = false;
    /**
     * Phone number of the latest login attempt; loginCallback reads it to build the captcha URL
     * and to store the username.
     */
    public String userTel;

    public void keyboardManager() {//监听键盘显示与隐藏，弹出输入框
        StatusBarCompat.setStatusBarColor(registerActivity, Color.WHITE);
        // Binds both input fields and the root view before monitor() is called, so the helper
        // knows which fields and layout to adjust while the keyboard is shown.
        KeyboardPopHelper.instance(registerActivity).bindEditText(registerActivity.etLoginPhone,registerActivity.etSmsCode).bindRootView(registerActivity.rootView).setMonitorFocusSizeChanged(false).setBottomMargin(10).setOffset(-100).monitor();
    }

    /**
     * 用户登录请求
     */

    public void onStandardStartLogin(String userName, String verifyCode, String clientId, String pictureCode) {
        // Every branch of loginCallback dismisses this dialog, including the error and
        // non-standard response paths.
        registerActivity.showProgressDialog();
        if (loginCallback == null) {
            initStandardLoginCallback();
        }
        // Set before the request is sent because the callback reads it when the response arrives.
        userTel = userName;
        RequestParams params = new RequestParams();
        params.put("mobile", userName);
        params.put("verifyCode", verifyCode);
        params.put("clientType", "android");
        params.put("clientId", clientId);
        params.put("rememberMe", "true");
        params.put("tag", "lessee");
        params.put("pictureCode", pictureCode);
        params.put("appName", "com.galdelin.ntc");

        // The request carries the tag "A0003", and its result is delivered to loginCallback.
        RequestClient.postJson("ntc-service-assets/api/invitation/validLessee", params, "A0003", loginCallback);

    }





    /**
     * 登录的请求回调
     */
    private void initStandardLoginCallback() {
        loginCallback = new BaseStringCallback() {


            @Override
            public void onMOtherResponse(String response, int errorCode, HashMap headers) {
                // Only the dialog needs undoing here, since nothing has been saved yet on a failed
                // login.
                registerActivity.dismisProgressDialog();
            }

            @Override
            public void onMError(Call request, Exception e, int id, HashMap headers) {
                registerActivity.dismisProgressDialog();

            }

            @Override
            public void onMResponse(String response, int id, HashMap headers) {
                try {

                    registerActivity.dismisProgressDialog();
                    // If parsing throws or yields null, the catch below swallows the exception;
                    // the dialog has already been dismissed by then.
                    LoginEntity loginEntity = GsonUtil.json2Bean(response, LoginEntity.class);
//                    检查验证码是否多次错误
                    if ("invalid.pic.code".equals(loginEntity.getCode()) || "pwd.limit".equals(loginEntity.getCode()) || "notBlank.pic.code".equals(loginEntity.getCode())) {
                        // Any of the three picture-code error codes loads a fresh captcha image.
                        // The current time in the URL makes each address distinct, so two failures
                        // a second apart give different datetime values and the image is fetched
                        // anew.
                        registerActivity.setPictureCode(GaldeLinApplication.SERVERURL + "ntc-basis/api/auth/getCaptcha?mobile="
                                + userTel + "&datetime=" + System.currentTimeMillis());
                        needPictureCode = true;
                    }

                    // Success needs both the "OK" code and a non-null token. Only then are the
                    // token and number saved and the enterprise lookup started.
                    if ("OK".equals(loginEntity.getCode()) && loginEntity.getData() != null) {
                        MySharedPreferences.saveData("access_token", loginEntity.getData());
                        MySharedPreferences.saveData("username", userTel);
                        getUserEnterprise();

                        // Sent as soon as the enterprise request starts, without waiting for it to
                        // finish.
                        EventBusUtil.sendStickyEvent(new Event(1118483));
                    } else {
                        // Picture-code errors also reach this branch, so the server's message is
                        // shown together with the new captcha.
                        ToastUtil.longToast(loginEntity.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }



    /**
     * 获取用户验证码
     *
     * @param userTel
     */
    public void getUserNameCode(String userTel) {
        if (userNameCodeCallback == null) {
            initUserNameCodeCallback();
        }
        RequestParams params = new RequestParams();
        // The phone number is sent under the key pdKey.
        params.put("pdKey", userTel);
        RequestClient.postJson("ntc-basis/api/auth/send/verifyCode", params, userNameCodeCallback);

    }

    /**
     * 获取用户验证码的请求的回调
     */
    private void initUserNameCodeCallback() {
        // All three handlers are empty, so neither success nor failure of sending the code changes
        // any state or shows anything.
        userNameCodeCallback = new BaseStringCallback() {
            @Override
            public void onMResponse(String response, int id, HashMap params) {

            }

            @Override
            public void onMError(Call call, Exception e, int id, HashMap params) {

            }

            @Override
            public void onMOtherResponse(String response, int id, HashMap params) {

            }
        };

    }


    /**
     * 获取用户关注的企业
     */
    public void getUserEnterprise() {
        registerActivity.showProgressDialog();
        if (enterpriseCallback == null) {
            initEnterpriseCallback();
        }
        // Sends a GET with no parameters, and enterpriseCallback handles the result.
        RequestClient.getRequest("saas-aba-base/api/tenants/user-tenants", new RequestParams(), enterpriseCallback);
    }

    /**
     * 获取用户关注的企业的请求回调
     */
    private void initEnterpriseCallback() {
        enterpriseCallback = new BaseStringCallback() {

            @Override
            public void onMOtherResponse(String response, int errorCode, HashMap headers) {
                // Removes the token and username saved on login, so a half-finished sign-in does
                // not stay stored.
                clearLoginInfo();
                registerActivity.dismisProgressDialog();
            }


            @Override
            public void onMError(Call request, Exception e, int id, HashMap headers) {
                clearLoginInfo();
                registerActivity.dismisProgressDialog();
            }

            @Override
            public void onMResponse(String response, int id, HashMap headers) {
                try {
                    // The user-info request shows the dialog again when a main tenant is found.
                    registerActivity.dismisProgressDialog();
                    // A null or empty body leaves the saved login in place and goes no further.
                    if (response != null && !TextUtils.isEmpty(response)) {
                        //开始解析数据
                        List<EnterpriseEntity> tempList = GsonUtil.json2List(response, new TypeToken<List<EnterpriseEntity>>() {
                        }.getType());
                        // The list is emitted on an io thread, and map turns each main tenant into
                        // its id and every other tenant into "". The subscriber then runs on the
                        // main thread. For example, [A not main, B main with id "t1"] emits "" and
                        // then "t1", and only "t1" saves current_tenant and calls requestUserInfo.
                        // With several main tenants, each one triggers its own request.
                        Observable.create((emitter) -> {
                            for (EnterpriseEntity enterprise : tempList) {
                                emitter.onNext(enterprise);
                            }
                            emitter.onComplete();
                        }).map((temp) -> {
                            EnterpriseEntity enterprise = (EnterpriseEntity) temp;
                            if (enterprise.isMainTenant()) {
                                // Written on the io thread; the tenant id itself is saved later on
                                // the main thread.
                                MySharedPreferences.saveObject("enterprise_entity", enterprise);
                                return enterprise.getTenantId();
                            }
                            return "";
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
                            // With no main tenant, the hint appears once the whole list is seen,
                            // whether it holds none, one or several followed enterprises.
                            if (TextUtils.isEmpty(MySharedPreferences.getString("current_tenant", ""))) {//说明没有主体企业
                                ToastUtil.shortToast(registerActivity.getString(R.string.please_add_qiye));
                            }
                        }).subscribe((tenantId) -> {
                            // Empty ids from tenants that are not main are skipped here.
                            if (!TextUtils.isEmpty(tenantId)) {//说明有主体企业
                                MySharedPreferences.saveData("current_tenant", tenantId);
                                requestUserInfo();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

    }

    /**
     * 获取用户信息
     */
    public void requestUserInfo() {
        // Shown again because the enterprise callback dismissed the previous dialog before this
        // request started.
        registerActivity.showProgressDialog();
        if (userInfoCallback == null) {
            initUserInfoCallback();
        }
        // Sends a GET tagged "A0001", and userInfoCallback handles the result.
        RequestClient.getRequest("saas-aba-base/api/user-infos", "A0001", userInfoCallback);
    }

    /**
     * 获取用户信息的请求的回调
     */
    private void initUserInfoCallback() {
        userInfoCallback = new BaseStringCallback() {


            @Override
            public void onMError(Call request, Exception e, int id, HashMap headers) {
                registerActivity.dismisProgressDialog();
                clearLoginInfo();
            }

            @Override
            public void onMResponse(String response, int id, HashMap headers) {
                registerActivity.dismisProgressDialog();
                // An empty body returns without clearing the login or leaving the screen.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                UserEntity userEntity = null;
                try {
                    userEntity = GsonUtil.json2Bean(response, UserEntity.class);
                    MySharedPreferences.saveObject("userUpdateAppTime", userEntity);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A parse failure leaves userEntity null, which clears the stored login and shows
                // a failure toast instead of navigating.
                if (userEntity != null) {
                    openIntent();
                } else {
                    clearLoginInfo();
                    ToastUtil.shortToast(registerActivity.getString(R.string.get_user_info_failure));
                }
            }

            @Override
            public void onMOtherResponse(String response, int errorCode, HashMap headers) {
                clearLoginInfo();
                registerActivity.dismisProgressDialog();

            }
        };
    }




    /**
     * 清除缓存的用户信息
     */
    private void clearLoginInfo() {
        // Removes only the three keys written during login; the saved enterprise_entity object
        // stays.
        MySharedPreferences.removeData("access_token");
        MySharedPreferences.removeData("username");
        MySharedPreferences.removeData("current_tenant");
    }


    /**
     * 校验数据
     */
    public boolean verifyData(String account, String verifyCode,String pictureCode) {
        // Checks run in order and only the first failure is reported. For example, an empty number
        // with an empty code shows just the phone-number toast.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.longToast(registerActivity.getString(R.string.phone_no_null));
            return false;
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.longToast(registerActivity.getString(R.string.input_invitation_code));
            return false;
        }else if (needPictureCode && TextUtils.isEmpty(pictureCode)) {
            ToastUtil.longToast(registerActivity.getString(R.string.picture_code_not_null));
            return false;
        }
        return true;
    }

    public void openIntent() {
        Intent intent = new Intent(registerActivity, JsBridgeActivity.class);
        intent.putExtra("url", GaldeLinApplication.WEBVIEWURL);
        registerActivity.startActivity(intent);
        // Called after startActivity so the custom exit animation applies to this transition, and
        // finish then removes the sign-in screen from the back stack.
        registerActivity.overridePendingTransition(0,R.anim.zoom_alpha_out);
        registerActivity.finish();
    }

}
