/*
 * Drives a password reset screen: the user picks a country calling code, enters a phone number,
 * requests a verification code, then submits the code with a new password entered twice. Views
 * reach the annotated fields through binding, and the presenter is injected in initViews before
 * anything uses it. The chosen calling code lives in nationCode, which starts at "+86" and is
 * replaced whenever a matching event arrives after the country picker is opened. Requesting a code
 * starts a 60 second countdown that disables the code button, and onDestroy disposes that
 * countdown and unregisters from the event bus.
 */
package com.galdelin.ntc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdelin.ntc.R;
import com.galdelin.ntc.common.base.SwipeBackBaseActivity;
import com.galdelin.ntc.common.utils.MySharedPreferences;
import com.galdelin.ntc.common.utils.ToastUtil;
import com.galdelin.ntc.common.utils.eventbus.Event;
import com.galdelin.ntc.common.utils.eventbus.EventBusUtil;
import com.galdelin.ntc.common.view.XEditText;
import com.galdelin.ntc.entity.CountryEntity;
import com.galdelin.ntc.entity.UserEntity;
import com.galdelin.ntc.mvp.component.DaggerForgetPasswordComponent;
import com.galdelin.ntc.mvp.module.ForgetPasswordModule;
import com.galdelin.ntc.mvp.presenter.ForgetPasswordPresenter;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPasswordActivity extends SwipeBackBaseActivity {

    @BindView(R.id.rootView)
    public View rootView;

    @BindView(R.id.et_forget_phone)
    public XEditText etForgetPhone;

    @BindView(R.id.et_forget_code)
    public XEditText etCode;

    @BindView(R.id.et_forget_new_pwd)
    public XEditText etForgetPwd;

    @BindView(R.id.et_forget_new_again_pwd)
    public XEditText etForgetAgainPwd;

    @BindView(R.id.btn_get_code)
    Button btnCode;

    @BindView(R.id.country_code)
    View mCountryCodeView;

    @BindView(R.id.tv_show_code)
    TextView tvCode;

    /**
     * Calling code with its leading sign, for example "+86"; requestCode strips the first
     * character before sending it.
     */
    String nationCode;

    CountryEntity countryEntity;

    UserEntity userEntity;

    @Inject
    ForgetPasswordPresenter presenter;

    /**
     * Kept so onDestroy can stop a running countdown; it is reassigned each time a code is
     * requested.
     */
    private Disposable countdownDisposable;


    @Override
    protected int getLayoutId() {
        return R.layout.gy_forget_passwork_layout;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitle(getResources().getString(R.string.forget_passwork));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Injection must come before any presenter call below, or presenter would still be null.
        DaggerForgetPasswordComponent.builder().forgetPasswordModule(new ForgetPasswordModule(this))
                .build().inject(this);

        // Paired with the unregister in onDestroy, so takeCode receives events only while this
        // screen exists.
        EventBusUtil.register(this);

        nationCode = "+86";
        String label = String.format(getString(R.string.country_code), getString(R.string.china),nationCode);
        tvCode.setText(label);

        presenter.keyboardManager();

        // throttleFirst passes the first tap and drops further taps for 3 seconds, and the
        // countdown also disables the button while it runs.
        RxView.clicks(btnCode)
                .throttleFirst(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(obj -> {
                    // Only emptiness is checked; any non-empty text is sent as the phone number.
                    if (TextUtils.isEmpty(etForgetPhone.getText()
                            .toString())){
                        ToastUtil.shortToast(getString(R.string.phone_no_null));
                        return;
                    }

                    requestCode();
                });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userEntity = (UserEntity) MySharedPreferences.readObject("userUpdateAppTime");
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * The sticky flag lets an event that was posted as sticky before registration still be
     * delivered, and main-thread delivery lets the label be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void takeCode(Event event){
        // country selection event
        if (event.getCode() == 269492260){
            countryEntity = (CountryEntity) event.getData();
            // A null payload leaves the previous code and label unchanged.
            if (null != countryEntity){
                nationCode = countryEntity.getMobile();
                String label = String.format(getString(R.string.country_code),countryEntity.getNick(),countryEntity.getMobile());
                tvCode.setText(label);
            }
        }
    }

    @OnClick(R.id.country_code)
    public void selectCountryCode(){
        Intent intent = new Intent(mContext, SelectCountryCodeActivity.class);
        startActivity(intent);
    }

    private void requestCode(){
        // intervalRange(0, 60, 0, 1s) emits ticks 0 through 59 one second apart, the first one
        // immediately, and then completes.
        countdownDisposable = Flowable.intervalRange(0,60,0,1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> {
                    btnCode.setEnabled(false);
                    // Drops the first character, so "+86" becomes "86".
                    String callingCode = nationCode.substring(1, nationCode.length());
                    presenter.requestCode(etForgetPhone.getText().toString(),callingCode);
                })
                .doOnNext(tick ->  btnCode.setText(String.format(getString(R.string.again_get_code),60-tick)))
                .doOnComplete(()->{
                    btnCode.setEnabled(true);
                    btnCode.setText(getString(R.string.get_code));
                }).subscribe();
    }

    @OnClick(R.id.btn_forget_finish)
    public void onStartRequestPassWord(){
        // Passes the raw text of all four fields; this method makes no checks.
        presenter.getNewPassword(etForgetPhone.getText().toString(),
                etCode.getText().toString(),
                etForgetPwd.getText().toString(),
                etForgetAgainPwd.getText().toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftInput();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing keeps pending ticks from touching views after the screen is gone; the field is
        // null if no code was ever requested.
        if (null != countdownDisposable)
            countdownDisposable.dispose();
        EventBusUtil.unregister(this);
    }

}
