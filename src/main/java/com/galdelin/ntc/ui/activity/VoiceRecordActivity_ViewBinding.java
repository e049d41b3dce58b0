/*
 * Assigns each view field of VoiceRecordActivity from the layout by id and forwards clicks on the
 * four re-record and play views to onViewClicked. The constructor does all the binding at once and
 * keeps the four clickable views so that unbind can detach their listeners. unbind then clears
 * every field and may run only once; afterwards the activity's view references are null.
 */
package com.galdelin.ntc.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdelin.ntc.R;
import com.galdelin.ntc.common.base.SwipeBackBaseActivity_ViewBinding;
import com.galdelin.ntc.common.view.AutoPollRecyclerView;

public class VoiceRecordActivity_ViewBinding extends SwipeBackBaseActivity_ViewBinding {
  /**
   * Cleared by unbind; a null value means the bindings are already released.
   */
  private VoiceRecordActivity target;

  private View reRecordingImgView;

  private View reRecordingTvView;

  private View playTvView;

  private View playImgView;

  @UiThread
  public VoiceRecordActivity_ViewBinding(VoiceRecordActivity target) {
    // Without an explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoiceRecordActivity_ViewBinding(final VoiceRecordActivity target, View source) {
    // The parent binds the base-class views first, using the same root.
    super(target, source);

    this.target = target;

    View view;
    // A missing id or a view of another type raises an exception whose message uses the given
    // field description.
    target.micImg = Utils.findRequiredViewAsType(source, R.id.micImg, "field 'micImg'", ImageView.class);
    target.micCircleImg = Utils.findRequiredViewAsType(source, R.id.micCircleImg, "field 'micCircleImg'", ImageView.class);
    target.recordTimeTv = Utils.findRequiredViewAsType(source, R.id.recordTimeTv, "field 'recordTimeTv'", TextView.class);
    // This view is fetched untyped first, because the same View object is both cast into the field
    // and kept for the click listener.
    view = Utils.findRequiredView(source, R.id.ReRecordingImg, "field 'ReRecordingImg' and method 'onViewClicked'");
    target.ReRecordingImg = Utils.castView(view, R.id.ReRecordingImg, "field 'ReRecordingImg'", ImageView.class);
    reRecordingImgView = view;
    // The debouncing listener drops rapid repeat clicks before calling onViewClicked, which tells
    // the four views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ReRecordingTv, "field 'ReRecordingTv' and method 'onViewClicked'");
    target.ReRecordingTv = Utils.castView(view, R.id.ReRecordingTv, "field 'ReRecordingTv'", TextView.class);
    reRecordingTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.playTv, "field 'playTv' and method 'onViewClicked'");
    target.playTv = Utils.castView(view, R.id.playTv, "field 'playTv'", TextView.class);
    playTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.playImg, "field 'playImg' and method 'onViewClicked'");
    target.playImg = Utils.castView(view, R.id.playImg, "field 'playImg'", ImageView.class);
    playImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.recordBtn = Utils.findRequiredViewAsType(source, R.id.recordBtn, "field 'recordBtn'", Button.class);
    target.handleVoiceLay = Utils.findRequiredViewAsType(source, R.id.handleVoiceLay, "field 'handleVoiceLay'", RelativeLayout.class);
    target.welcomeSpeech = Utils.findRequiredViewAsType(source, R.id.welcomeSpeech, "field 'welcomeSpeech'", TextView.class);
    target.recordingLay = Utils.findRequiredViewAsType(source, R.id.recordingLay, "field 'recordingLay'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", AutoPollRecyclerView.class);
    target.playLay = Utils.findRequiredViewAsType(source, R.id.playLay, "field 'playLay'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VoiceRecordActivity target = this.target;
    // A second unbind fails here instead of dereferencing fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.micImg = null;
    target.micCircleImg = null;
    target.recordTimeTv = null;
    target.ReRecordingImg = null;
    target.ReRecordingTv = null;
    target.playTv = null;
    target.playImg = null;
    target.recordBtn = null;
    target.handleVoiceLay = null;
    target.welcomeSpeech = null;
    target.recordingLay = null;
    target.recyclerView = null;
    target.playLay = null;

    // The listeners are removed so the views no longer reach the activity through their click
    // callbacks.
    reRecordingImgView.setOnClickListener(null);
    reRecordingImgView = null;
    reRecordingTvView.setOnClickListener(null);
    reRecordingTvView = null;
    playTvView.setOnClickListener(null);
    playTvView = null;
    playImgView.setOnClickListener(null);
    playImgView = null;

    // The parent's bindings are released last, after this class has cleared its own.
    super.unbind();
  }
}
