/*
 * Records a voice clip while recordBtn is held and returns the file path as the activity result,
 * or, when started with isPlayerType, only plays the file from the path extra and closes when
 * playback completes. A three-value state field drives the screen: ACTION_DOWN in STATE_NORMAL
 * starts mAudioManager, wellPrepared switches the layout and starts a once-per-second Handler
 * tick, and releasing the button or reaching durationLimit calls setFinishState. From
 * STATE_RECORD_FINISH the user can press again to confirm, play the clip, or re-record, which
 * deletes the clip and returns to STATE_NORMAL.
 */
package com.galdelin.ntc.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdelin.ntc.R;
import com.galdelin.ntc.adapter.AutoPollAdapter;
import com.galdelin.ntc.common.base.SwipeBackBaseActivity;
import com.galdelin.ntc.common.utils.AppDateMgr;
import com.galdelin.ntc.common.utils.eventbus.EventBusUtil;
import com.galdelin.ntc.common.utils.permission.DefaultRationale;
import com.galdelin.ntc.common.view.AutoPollRecyclerView;
import com.galdelin.ntc.common.voice_record.AudioManager;
import com.galdelin.ntc.common.voice_record.FileUtils;
import com.galdelin.ntc.common.voice_record.MediaManager;
import com.galdelin.ntc.mvp.component.DaggerVoiceRecordComponent;
import com.galdelin.ntc.mvp.module.VoiceRecordModule;
import com.galdelin.ntc.mvp.presenter.VoiceRecordPresenter;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class VoiceRecordActivity extends SwipeBackBaseActivity implements AudioManager.AudioStageListener {

    /**
     * Flow of the states: NORMAL becomes RECORDING on a press, RECORDING becomes RECORD_FINISH on
     * release or at the limit, and re-recording returns to NORMAL.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_RECORD_FINISH = 3;
    private AudioManager mAudioManager;
    private Animation rotate;
    private String voicePath = "";
    /**
     * Set only by the permission callbacks in initViews; until it is true, a press never starts a
     * recording.
     */
    private Boolean recordPermission = false;
    /**
     * Whole seconds counted by handler ticks during one recording; resetState sets it back to 0.
     */
    private int recordTime = 0;
    /**
     * Maximum recording length in seconds, read from the durationLimit extra with 30 as the
     * default.
     */
    private int durationLimit = 30;
    /**
     * When true, the screen only plays playPath and never records.
     */
    private Boolean isPlayerType = false;
    private String playPath = "";

    @BindView(R.id.micImg)
    ImageView micImg;
    @BindView(R.id.micCircleImg)
    ImageView micCircleImg;
    @BindView(R.id.recordTimeTv)
    TextView recordTimeTv;
    @BindView(R.id.ReRecordingImg)
    ImageView ReRecordingImg;
    @BindView(R.id.ReRecordingTv)
    TextView ReRecordingTv;
    @BindView(R.id.playTv)
    TextView playTv;
    @BindView(R.id.playImg)
    ImageView playImg;
    @BindView(R.id.recordBtn)
    Button recordBtn;
    @BindView(R.id.handleVoiceLay)
    RelativeLayout handleVoiceLay;
    @BindView(R.id.welcomeSpeech)
    TextView welcomeSpeech;
    @BindView(R.id.recordingLay)
    RelativeLayout recordingLay;
    @BindView(R.id.recyclerview)
    AutoPollRecyclerView recyclerView;
    @BindView(R.id.playLay)
    RelativeLayout playLay;

    @Inject
    VoiceRecordPresenter presenter;

    private ArrayList<Integer> mList;
    private int state = STATE_NORMAL;
    private Rationale mRationale;

    @Override
    protected void initData(Bundle savedInstanceState) {
        durationLimit = getIntent().getIntExtra("durationLimit", 30);
        isPlayerType = getIntent().getBooleanExtra("isPlayerType", false);
        playPath = getIntent().getStringExtra("path");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        DaggerVoiceRecordComponent
                .builder()
                .voiceRecordModule(new VoiceRecordModule(this))
                .build()
                .inject(this);

        initAnimation();
        mList = new ArrayList<>();
        mList.add(R.mipmap.acoustic_wave);
        AutoPollAdapter adapter = new AutoPollAdapter(this, mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        resetState();

        mRationale = new DefaultRationale();

        // The four permissions are requested together; recordPermission turns true only through
        // onGranted, and a denial shows a toast instead.
        AndPermission.with(this)
                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .rationale(mRationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        recordPermission = true;
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        recordPermission = false;
                        toast(R.string.can_not_record);
                    }
                })
                .start();

        // The recorder works in the app record directory and registers this activity as its stage
        // listener, so it calls wellPrepared here.
        mAudioManager = AudioManager.getInstance(FileUtils.getAppRecordDir(this).toString());
        mAudioManager.setOnAudioStageListener(this);

        // Playback mode hides the recording controls, runs the wave strip and closes the screen
        // when the file finishes playing; if the file is missing, the screen closes at once with a
        // toast.
        if (isPlayerType) {
            if (new File(playPath).exists()) {
                recordingLay.setVisibility(View.VISIBLE);
                recordTimeTv.setVisibility(View.INVISIBLE);
                welcomeSpeech.setVisibility(View.INVISIBLE);
                recordBtn.setVisibility(View.INVISIBLE);
                micImg.setVisibility(View.INVISIBLE);
                micCircleImg.setVisibility(View.INVISIBLE);
                recyclerView.start();
                playLay.setVisibility(View.VISIBLE);
                MediaManager.playSound(playPath, new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finish();
                    }
                });
            } else {
                finish();
                toast(R.string.audio_can_not_play);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.voice_record;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBackgroundColor(Color.WHITE);
        mTitleBar.setLeftImageResource(R.mipmap.login_close);
        mTitleBar.setDividerColor(Color.WHITE);
    }

    @Override
    protected void initListeners() {

        recordBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press records only from STATE_NORMAL with permission granted; the
                        // layout switch and the timer wait for wellPrepared, not for this call.
                        if (state == STATE_NORMAL && recordPermission) {
                            mAudioManager.prepareAudio();
                            recordBtn.setText(R.string.hang_up_stop);
                            state = STATE_RECORDING;
                        } else if (state == STATE_RECORD_FINISH) {
                            //记录完成后点击确定发送
                            Intent intent = new Intent();
                            // The caller gets the recorded file under the same path key that
                            // playback mode reads.
                            intent.putExtra("path", voicePath);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing ends the recording; setFinishState ignores the call unless a
                        // recording is running.
                        setFinishState();
                        break;
                }
                // Returning false leaves the event unconsumed, so the Button's own touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * 设置动画
     */
    public void initAnimation() {

        // One full turn around the view's centre every 1000 ms at constant speed.
        rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        rotate.setDuration(1000);
        // The mic ring spins until setFinishState cancels it.
        rotate.setRepeatCount(Animation.INFINITE);

    }

    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        // Ends the tick chain, the recorder and the playback together with the screen.
        handler.removeCallbacksAndMessages(null);
        mAudioManager.release();
        MediaManager.stop();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    /**
     * Timer driven by self-posted what=0 messages on the main thread. With durationLimit 30, ticks
     * 1 to 29 re-post; on tick 30 the check 30 > 30 is false, so setFinishState ends the recording
     * with recordTime 30. The single message that setFinishState posts takes the
     * STATE_RECORD_FINISH branch and shows the final length.
     */
    private final Handler handler = new Handler() {
        @Override
        @SuppressLint("StringFormatMatches")
        public void handleMessage(final Message msg) {
            if (state == STATE_RECORDING) {
                recordTime++;
                recordTimeTv.setText(String.format(getString(R.string.recording_time), AppDateMgr.second2MD(recordTime)));
                if (durationLimit > recordTime) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    setFinishState();
                }
            } else if (state == STATE_RECORD_FINISH) {
                recordTimeTv.setText(String.format(getString(R.string.record_voice_time), AppDateMgr.second2MD(recordTime)));
            }
        }
    };

    /**
     * 录音初始化成功
     */
    @Override
    @SuppressLint("StringFormatMatches")
    public void wellPrepared() {

        // Called by mAudioManager through the listener set in initViews; only this path starts the
        // recording layout and the tick chain.
        setRecordState();
    }

    /**
     * 初始化状态
     */
    @SuppressLint("StringFormatMatches")
    private void resetState() {

        //重置播放
        MediaManager.stop();
        // Stops the wave strip that setRecordState or playback mode started.
        recyclerView.stop();

        welcomeSpeech.setVisibility(View.VISIBLE);
        recordingLay.setVisibility(View.INVISIBLE);
        recordBtn.setText(R.string.long_click_record);
        handleVoiceLay.setVisibility(View.INVISIBLE);
        state = STATE_NORMAL;
        // Passes the discarded clip's path to FileUtils.delFile before clearing it, since no other
        // field keeps that path.
        FileUtils.delFile(voicePath);
        voicePath = "";
        recordTime = 0;
    }

    /**
     * 正式开始录音
     */
    @SuppressLint("StringFormatMatches")
    private void setRecordState() {

        recyclerView.start();
        welcomeSpeech.setVisibility(View.INVISIBLE);
        recordingLay.setVisibility(View.VISIBLE);
        recordTimeTv.setText(String.format(getString(R.string.recording_time), "00:00"));
        micCircleImg.startAnimation(rotate);
        // Starts the tick chain, dropping a tick still pending from the previous recording.
        // setFinishState ends it by changing the state, because the handler stops re-posting.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 设置完成状态
     */
    @SuppressLint("StringFormatMatches")
    private void setFinishState() {

        //松开结束
        if (state == STATE_RECORDING) {
            // The state changes before the message is posted, so handleMessage takes the finish
            // branch and the running tick chain stops re-posting.
            state = STATE_RECORD_FINISH;
            handler.sendEmptyMessage(0);
            handleVoiceLay.setVisibility(View.VISIBLE);
            rotate.cancel();
            // The recorder is released before its file path is read; that path is then the one
            // sent, played or deleted.
            mAudioManager.release();
            voicePath = mAudioManager.getCurrentFilePath();
            recordBtn.setText(R.string.record_finish);
            recyclerView.stop();
        }
    }

    @OnClick({R.id.ReRecordingImg, R.id.ReRecordingTv, R.id.playTv, R.id.playImg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ReRecordingImg:
            case R.id.ReRecordingTv:
                // Discards the clip and returns to STATE_NORMAL, so the next press starts a fresh
                // recording.
                resetState();
                break;
            case R.id.playImg:
            case R.id.playTv:
                playLay.setVisibility(View.VISIBLE);
                // playLay stays visible until the completion callback hides it.
                MediaManager.playSound(voicePath, new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playLay.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }
}
