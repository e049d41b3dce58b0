/*
 * Country list adapter for the indexablerv library, which asks for two kinds of rows: letter
 * headers and country entries. Both kinds are built in code by row() as padded TextViews that
 * differ only in background colour. Binding just sets the text, so one TextView style serves both
 * kinds of row.
 */
package com.galdelin.ntc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdelin.ntc.entity.CountryEntity;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * The country list: a letter row over each group, then each country with its calling code.
 */
public class CountryAdapter extends IndexableAdapter<CountryEntity> {
    private final Context mContext;

    public CountryAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // Header rows get the light grey background, and content rows get the white one.
        TextView title = row(0xFFF2F2F2);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(title) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(row(0xFFFFFFFF)) {
        };
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((TextView) holder.itemView).setText(indexTitle);
    }

    /**
     * The nickname and the calling code are joined with two spaces; a nick "A" and mobile "1" show
     * as "A  1".
     */
    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CountryEntity entity) {
        ((TextView) holder.itemView).setText(entity.getNick() + "  " + entity.getMobile());
    }

    private TextView row(int background) {
        TextView row = new TextView(mContext);
        // 12dp is converted to pixels for the current screen density, so at density 3 this gives
        // 36px on every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setTextColor(0xFF333333);
        row.setBackgroundColor(background);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
