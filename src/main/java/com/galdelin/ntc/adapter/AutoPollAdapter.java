/*
 * Makes a finite list of drawable ids look endless: it reports Integer.MAX_VALUE items and maps
 * each position back into the list with a modulo, using bare ImageViews as rows.
 */
package com.galdelin.ntc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * An endless row of the given images, for AutoPollRecyclerView to scroll through.
 */
public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.ViewHolder> {
    private final Context mContext;
    private final List<Integer> mData;

    public AutoPollAdapter(Context context, List<Integer> list) {
        mContext = context;
        mData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        // The width follows the image and the height fills the list, so a horizontal list shows
        // full-height pictures.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(imageView);
    }

    /**
     * The position wraps around the list; with 3 images, position 7 shows mData.get(7 % 3), which
     * is mData.get(1).
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(mData.get(position % mData.size()));
    }

    @Override
    public int getItemCount() {
        // An empty list must report zero items, because otherwise the modulo in onBindViewHolder
        // would divide by zero.
        return mData.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
