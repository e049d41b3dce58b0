/*
 * Drives SMS-code login for the login activity: requesting a code, submitting the login, then
 * fetching the user's tenants and profile before opening the web home screen. Each request creates
 * its callback on first use and reuses it afterwards. On a successful login the token and username
 * are saved, getUserEnterprise picks the main tenant and stores its id, and requestUserInfo saves
 * the user and calls openIntent. A failure in the tenant or user step runs clearLoginInfo, so a
 * half-finished login is not left stored. userTel and needPictureCode carry state between login
 * attempts and validation.
 */
package com.galdelin.ntc.mvp.presenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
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
import com.galdelin.ntc.ui.activity.JsBridgeActivity;
import com.galdelin.ntc.ui.activity.LoginActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {
    private LoginActivity loginActivity;
    /**
     * These four callbacks start as null, are built by their init methods on first use, and are
     * then kept for the presenter's lifetime.
     */
    BaseStringCallback loginCallback;
    BaseStringCallback userNameCodeCallback;
    BaseStringCallback enterpriseCallback;
    BaseStringCallback userInfoCallback;
    /**
     * Becomes true once the server rejects a login for a picture-code reason, and nothing in this
     * class sets it back; from then on verifyData requires a picture code.
     */
    Boolean needPictureCode = false;



    /**
     * Phone number of the latest login attempt; the login callback reads it after the reply
     * arrives, to build the captcha URL and to save the username.
     */
    public String userTel;

    @Inject
    public LoginPresenter(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    /**
     * 键盘弹出监听
     */
    public void keyboardManager() {
        StatusBarCompat.setStatusBarColor(loginActivity, Color.WHITE);
        // Registers the phone and SMS fields and the root view with the keyboard helper, then
        // starts monitoring; the margin and offset values are passed to the helper unchanged.
        KeyboardPopHelper.instance(loginActivity)
                .bindEditText(loginActivity.etLoginPhone, loginActivity.etSmsCode)
                .bindRootView(loginActivity.rootView)
                .setMonitorFocusSizeChanged(false).setBottomMargin(10)
                .setOffset(-100).monitor();
    }

    /**
     * 开始登录
     *
     * @param phone
     * @param code
     * @param clientId
     */
    public void onStartLogin(String phone, String code, String clientId, String pictureCode) {
        // Every branch of loginCallback closes this dialog again, including the error and
        // other-response paths.
        loginActivity.showProgressDialog();
        if (loginCallback == null)
            initLoginCallback();
        // Stored before sending because the callback needs it only once the reply arrives.
        userTel = phone;
        RequestParams requestParams = new RequestParams();
        requestParams.put("username", phone);
        requestParams.put("clientType", "android");
        requestParams.put("clientId", clientId);
        requestParams.put("verifyCode", code);
        requestParams.put("tag", "lessee");
        // Sent on every attempt, even while needPictureCode is false and the value may be empty.
        requestParams.put("pictureCode", pictureCode);
        RequestClient.postJson("ntc-basis/api/auth/codeLogin", requestParams, "A0003", loginCallback);
    }

    /**
     * 初始化loginCallback
     */
    private void initLoginCallback() {
        loginCallback = new BaseStringCallback() {

            @Override
            public void onMOtherResponse(String response, int id, HashMap params) {
                loginActivity.dismisProgressDialog();
            }

            @Override
            public void onMError(Call call, Exception e, int id, HashMap params) {
                loginActivity.dismisProgressDialog();
            }

            @Override
            public void onMResponse(String response, int id, HashMap params) {
                try {
                    loginActivity.dismisProgressDialog();
                    LoginEntity loginEntity = GsonUtil.json2Bean(response, LoginEntity.class);
                    // Any of these three codes means the server wants a captcha. The activity gets
                    // an image URL for the current phone with the current time in milliseconds
                    // appended, so the URL differs on each failed attempt, and later validation
                    // then requires the picture code.
                    if ("invalid.pic.code".equals(loginEntity.getCode()) || "pwd.limit".equals(loginEntity.getCode())
                            || "notBlank.pic.code".equals(loginEntity.getCode())) {
                        loginActivity.setPictureCode(GaldeLinApplication.SERVERURL
                                + "ntc-basis/api/auth/getCaptcha?mobile=" + userTel + "&datetime="
                                + System.currentTimeMillis());
                        needPictureCode = true;
                    }
                    // The token and username are saved before the tenant lookup, which needs the
                    // token.
                    if ("OK".equals(loginEntity.getCode()) && loginEntity.getData() != null) {
                        MySharedPreferences.saveData("access_token", loginEntity.getData());
                        MySharedPreferences.saveData("username", userTel);
                        // The home opens once the tenant and the user are saved.
                        getUserEnterprise();
                        // getUserEnterprise only starts an asynchronous request, so this sticky
                        // event is sent before the tenant reply is handled.
                        EventBusUtil.sendStickyEvent(new Event<>(1118483));
                    } else
                        ToastUtil.longToast(loginEntity.getMessage());
                } catch (Exception e) {
                    // The dialog was already dismissed before parsing, so a malformed body ends
                    // here with no message to the user.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 获取验证码
     *
     * @param mUserTel
     */
    public void getUserNameCode(String mUserTel) {
        if (userNameCodeCallback == null)
            initUserNameCodeCallback();
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobile", mUserTel);
        RequestClient.postJson("ntc-basis/api/auth/send/verifyCode", requestParams, userNameCodeCallback);
    }

    /**
     * 初始化userNameCodeCallback
     */
    private void initUserNameCodeCallback() {
        userNameCodeCallback = new BaseStringCallback() {
            @Override
            public void onMResponse(String response, int id, HashMap params) {
                try {
                    JSONObject base = new JSONObject(response);
                    // Either casing of OK counts as success, and only then does the activity
                    // change the state of its request-code button.
                    if ("OK".equals(base.optString("code")) || "ok".equals(base.optString("code")))
                        loginActivity.changeRequestCodeBtnState();
                    else
                        ToastUtil.longToast(base.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Other responses and network errors are ignored, so the request-code button stays as
            // it was.
            @Override
            public void onMOtherResponse(String response, int id, HashMap params) {
            }

            @Override
            public void onMError(Call call, Exception e, int id, HashMap params) {
            }
        };
    }

    /**
     * 获取用户所属企业信息
     */
    public void getUserEnterprise() {
        // The enterprise callback dismisses this dialog in each of its branches.
        loginActivity.showProgressDialog();
        if (enterpriseCallback == null)
            initEnterpriseCallback();
        RequestParams requestParams = new RequestParams();
        RequestClient.getRequest("saas-aba-base/api/tenants/user-tenants", requestParams, enterpriseCallback);
    }

    private void initEnterpriseCallback() {
        enterpriseCallback = new BaseStringCallback() {

            @Override
            public void onMOtherResponse(String response, int id, HashMap params) {
                // A failed tenant lookup undoes the saved token, username and tenant, so the user
                // is not left half logged in.
                clearLoginInfo();
                loginActivity.dismisProgressDialog();
            }

            @Override
            public void onMError(Call call, Exception e, int id, HashMap params) {
                clearLoginInfo();
                loginActivity.dismisProgressDialog();
            }

            @Override
            public void onMResponse(final String response, int id, HashMap params) {
                try {
                    // The user-info request shows the dialog again when a main tenant is found.
                    loginActivity.dismisProgressDialog();
                    if (response != null && !TextUtils.isEmpty(response)) {
                        // The body is parsed on the callback's thread; only the walk over the list
                        // runs on the io scheduler.
                        final List<?> list = GsonUtil.json2List(response, new TypeToken<List<EnterpriseEntity>>() {
                        }.getType());
                        // Entries are emitted in order. map saves each main tenant object and
                        // turns it into its id, and turns every other entry into an empty string.
                        // For example, entries [not main, main with id T] emit "" and then "T";
                        // only "T" is saved as current_tenant and starts requestUserInfo. If
                        // several entries are main, each one overwrites the saved tenant and
                        // triggers its own user-info request.
                        Observable.create(new ObservableOnSubscribe<EnterpriseEntity>() {
                            @Override
                            public void subscribe(ObservableEmitter<EnterpriseEntity> e) throws Exception {
                                for (Object obj : list) {
                                    // The cast relies on the TypeToken having produced
                                    // EnterpriseEntity elements.
                                    e.onNext((EnterpriseEntity) obj);
                                }
                                e.onComplete();
                            }
                        }).map(new Function<EnterpriseEntity, String>() {
                            @Override
                            public String apply(EnterpriseEntity enterpriseEntity) throws Exception {
                                if (enterpriseEntity.isMainTenant()) {
                                    MySharedPreferences.saveObject("enterprise_entity", enterpriseEntity);
                                    return enterpriseEntity.getTenantId();
                                }
                                return "";
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .doOnComplete(new Action() {
                                    // Runs on the main thread after every accept call has
                                    // finished, so a tenant id saved by accept is already visible
                                    // here.
                                    @Override
                                    public void run() throws Exception {
                                        // Once the whole list is seen: no main tenant among any
                                        // number of entries stops the login here.
                                        if (TextUtils.isEmpty(MySharedPreferences.getString("current_tenant", "")))
                                            ToastUtil.shortToast(loginActivity.getString(R.string.please_add_qiye));
                                    }
                                })
                                .subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String mTenantId) throws Exception {
                                        // Empty ids from entries that are not the main tenant are
                                        // skipped.
                                        if (!TextUtils.isEmpty(mTenantId)) {
                                            MySharedPreferences.saveData("current_tenant", mTenantId);
                                            requestUserInfo();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    // Catches failures from parsing and from building the stream; the stream
                    // itself does its work after this method has returned.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 获取用户信息
     */
    public void requestUserInfo() {
        loginActivity.showProgressDialog();
        if (userInfoCallback == null)
            initUserInfoCallback();
        // userInfoCallback dismisses the dialog in every branch.
        RequestClient.getRequest("saas-aba-base/api/user-infos", "A0001", userInfoCallback);
    }

    /**
     * 初始化userInfoCallback
     */
    private void initUserInfoCallback() {
        userInfoCallback = new BaseStringCallback() {
            @Override
            public void onMError(Call call, Exception e, int id, HashMap params) {
                loginActivity.dismisProgressDialog();
                clearLoginInfo();
            }

            @Override
            public void onMResponse(String response, int id, HashMap params) {
                // An empty body only closes the progress dialog.
                loginActivity.dismisProgressDialog();
                if (!TextUtils.isEmpty(response)) {
                    UserEntity userEntity = null;
                    try {
                        // The parsed user is saved under this key before the check below; a parse
                        // error leaves userEntity null and takes the else branch.
                        userEntity = GsonUtil.json2Bean(response, UserEntity.class);
                        MySharedPreferences.saveObject("userUpdateAppTime", userEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (userEntity != null) {
                        // Success ends the login flow by leaving this screen.
                        openIntent();
                    } else {
                        clearLoginInfo();
                        ToastUtil.shortToast(loginActivity.getString(R.string.get_user_info_failure));
                    }
                }
            }

            @Override
            public void onMOtherResponse(String response, int id, HashMap params) {
                clearLoginInfo();
                loginActivity.dismisProgressDialog();
            }
        };
    }

    /**
     * Removes exactly the token, username and tenant id; other stored objects, such as
     * enterprise_entity, are not touched here.
     */
    private void clearLoginInfo() {
        MySharedPreferences.removeData("access_token");
        MySharedPreferences.removeData("username");
        MySharedPreferences.removeData("current_tenant");
    }

    /**
     * 登录前验证数据合规性
     *
     * @param phone
     * @param verification_code
     * @param pictureCode
     * @return boolean
     */
    public boolean verifyData(String phone, String verification_code, String pictureCode) {
        // Checks run in order and stop at the first failure, so only one toast appears; for
        // example, an empty phone and an empty code show only the phone message.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.longToast(loginActivity.getString(R.string.phone_no_null));
            return false;
        }
        if (TextUtils.isEmpty(verification_code)) {
            ToastUtil.longToast(loginActivity.getString(R.string.input_invita_code));
            return false;
        }
        // The picture code is checked only after a reply has set needPictureCode.
        if(needPictureCode && TextUtils.isEmpty(pictureCode)){
            ToastUtil.longToast(loginActivity.getString(R.string.picture_code_not_null));
            return false;
        }
        return true;
    }

    /**
     * 打开页面
     */
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public void openIntent() {
        // Opens the web home page at the configured URL, then finishes the login screen so that
        // going back does not return to it.
        Intent homeJump = new Intent(loginActivity, JsBridgeActivity.class);
        homeJump.putExtra("url", GaldeLinApplication.WEBVIEWURL);
        loginActivity.startActivity(homeJump);
        // An enter animation of 0 means the new screen opens without its own animation; only the
        // exit animation plays.
        loginActivity.overridePendingTransition(0, R.anim.zoom_alpha_out);
        loginActivity.finish();
    }
}
