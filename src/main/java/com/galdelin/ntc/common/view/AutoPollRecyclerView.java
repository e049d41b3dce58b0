/*
 * Scrolls a RecyclerView sideways on its own through a self-reposting Handler message. start()
 * queues the first tick. Each tick scrolls by scrollScale pixels and queues the next one after
 * scrollInterval ms while scrolling is true. stop() only clears that flag, so the loop ends at the
 * next tick.
 */
package com.galdelin.ntc.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {

    private long scrollInterval = 10;
    private int scrollScale = 1;
    private boolean scrolling = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Drops a duplicate pending tick so only one loop runs, e.g. when start() follows
                // stop() before the last queued tick fires.
                handler.removeMessages(0);
                AutoPollRecyclerView view = mReference.get();
                if (view != null) {
                    // Moves scrollScale pixels per tick; with the defaults, 1 px every 10 ms is
                    // about 100 px per second.
                    view.scrollBy(scrollScale, 0);
                }
                if (scrolling) {
                    handler.sendEmptyMessageDelayed(0, scrollInterval);
                }
            }
        }
    };

    private WeakReference<AutoPollRecyclerView> mReference;

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mReference = new WeakReference<>(this);
    }


    public void start() {
        // This guard keeps repeated start() calls from queuing extra loops.
        if (!scrolling) {
            scrolling = true;
            handler.sendEmptyMessageDelayed(0, scrollInterval);
        }
    }

    public void stop() {
        // A tick already queued still fires once, scrolls, and then does not repost.
        scrolling = false;
    }

    /** The loop ends with the screen that holds the view. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /**
     * Read at each repost, so a new value applies from the next tick on.
     */
    public void setScrollInterval(long scrollInterval) {
        this.scrollInterval = scrollInterval;
    }

    public void setScrollScale(int scrollScale) {
        this.scrollScale = scrollScale;
    }
}
