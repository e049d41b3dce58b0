/* Stand-in for indexablerv's IndexableLayout: a RecyclerView of rows sorted by pinyin (platform ICU), a title row per first letter, and a letter bar with an overlay. */
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.icu.text.Transliterator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class IndexableLayout extends FrameLayout {
    private final RecyclerView recycler;
    private final LinearLayout bar;
    private final TextView overlay;
    private final List<String> titles = new ArrayList<>(); // index letter of each row
    private final List<Integer> originals = new ArrayList<>(); // data position of each row, -1 for a title row
    private IndexableAdapter adapter;
    private int compareMode;

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recycler = new RecyclerView(context);
        recycler.setAdapter(new Rows());
        addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        overlay = new TextView(context);
        overlay.setGravity(Gravity.CENTER);
        overlay.setTextColor(Color.WHITE);
        overlay.setTextSize(30);
        overlay.setVisibility(GONE);
        addView(overlay, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recycler.setLayoutManager(layoutManager);
    }

    public void setAdapter(IndexableAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        refresh();
    }

    public void setOverlayStyle_MaterialDesign(int color) {
        overlay.setBackgroundColor(color);
    }

    /** 0: sorted by first letter only, 1: by all letters. */
    public void setCompareMode(int mode) {
        compareMode = mode;
        refresh();
    }

    void refresh() {
        titles.clear();
        originals.clear();
        bar.removeAllViews();
        if (adapter == null) return;
        final List<? extends IndexableEntity> datas = adapter.datas;
        final String[] pinyin = new String[datas.size()];
        Integer[] order = new Integer[datas.size()];
        Transliterator han = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        for (int i = 0; i < order.length; i++) {
            String field = datas.get(i).getFieldIndexBy();
            pinyin[i] = field == null ? "" : han.transliterate(field).toLowerCase();
            datas.get(i).setFieldPinyinIndexBy(pinyin[i]);
            order[i] = i;
        }
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                int c = letter(pinyin[a]).replace('#', '{').compareTo(letter(pinyin[b]).replace('#', '{')); // '#' after Z
                return c != 0 || compareMode != 1 ? c : pinyin[a].compareTo(pinyin[b]);
            }
        });
        for (int i : order) {
            final String letter = letter(pinyin[i]);
            if (titles.isEmpty() || !titles.get(titles.size() - 1).equals(letter)) {
                final int position = titles.size();
                titles.add(letter);
                originals.add(-1);
                TextView t = new TextView(getContext());
                t.setText(letter);
                t.setPadding(12, 2, 12, 2);
                // Each letter here answers only a tap: it jumps to its title row and shows the
                // overlay for 500 ms. The index bar in indexablerv also follows a finger dragged
                // along it, and it keeps the overlay up until the finger lifts.
                t.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((LinearLayoutManager) recycler.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                        overlay.setText(letter);
                        overlay.setVisibility(VISIBLE);
                        overlay.removeCallbacks(hideOverlay);
                        overlay.postDelayed(hideOverlay, 500);
                    }
                });
                bar.addView(t);
            }
            titles.add(letter);
            originals.add(i);
        }
        recycler.getAdapter().notifyDataSetChanged();
    }

    private final Runnable hideOverlay = new Runnable() {
        @Override
        public void run() {
            overlay.setVisibility(GONE);
        }
    };

    private static String letter(String pinyin) {
        char c = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
        return c >= 'a' && c <= 'z' ? String.valueOf(Character.toUpperCase(c)) : "#";
    }

    private class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return originals.get(position) < 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            final RecyclerView.ViewHolder holder = viewType == 0 ? adapter.onCreateTitleViewHolder(parent) : adapter.onCreateContentViewHolder(parent);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = holder.getAdapterPosition();
                    if (p < 0) return;
                    if (viewType == 0 && adapter.titleClickListener != null) {
                        adapter.titleClickListener.onItemClick(v, p, titles.get(p));
                    } else if (viewType == 1 && adapter.contentClickListener != null) {
                        adapter.contentClickListener.onItemClick(v, originals.get(p), p, adapter.datas.get(originals.get(p)));
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (originals.get(position) < 0) {
                adapter.onBindTitleViewHolder(holder, titles.get(position));
            } else {
                adapter.onBindContentViewHolder(holder, (IndexableEntity) adapter.datas.get(originals.get(position)));
            }
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }
    }
}
