/*
 * Dagger module binding LoginActivity to the instance given at construction, so every request for
 * that type yields that one activity.
 */
package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.ui.activity.LoginActivity;

import dagger.Module;
import dagger.Provides;

/**
 * LoginModule 登录
 *
 */

@Module
public class LoginModule {

    private LoginActivity loginActivity;

    public LoginModule(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Provides
    LoginActivity provideLoginActivity(){
        return loginActivity;
    }
}
