/*
 * Dagger component whose inject fills a VoiceRecordActivity's @Inject members from
 * VoiceRecordModule, which must be passed in when the component is built.
 */
package com.galdelin.ntc.mvp.component;

import com.galdelin.ntc.mvp.module.VoiceRecordModule;
import com.galdelin.ntc.ui.activity.VoiceRecordActivity;

import dagger.Component;

/**
 * Activity VoiceRecord MVP
 *
 */

@Component(modules = VoiceRecordModule.class)
public interface VoiceRecordComponent {
    void inject(VoiceRecordActivity voiceRecordActivity);
}
