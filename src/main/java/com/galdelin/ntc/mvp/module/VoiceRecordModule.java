/*
 * Dagger module binding VoiceRecordActivity to the instance given at construction;
 * provideVoiceRecordActivity returns that same reference on every call.
 */
package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.ui.activity.VoiceRecordActivity;

import dagger.Module;
import dagger.Provides;

/**
 * VoiceRecordModule 语音
 *
 */

@Module
public class VoiceRecordModule {

    private VoiceRecordActivity voiceRecordActivity;

    public VoiceRecordModule(VoiceRecordActivity voiceRecordActivity) {
        this.voiceRecordActivity = voiceRecordActivity;
    }

    @Provides
    VoiceRecordActivity provideVoiceRecordActivity(){
        return voiceRecordActivity;
    }
}
