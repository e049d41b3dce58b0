/*
 * Exercises several custom views and helpers hosted in a real SelectCountryCodeActivity: the
 * photo-or-album dialog, the auto-scrolling list, the search popup, the list divider, the batch
 * cells and the drawable tint helper. Native graphics mode is on so that drawing into a bitmap
 * gives real pixels. The divider and tint checks read those pixels back.
 */
package com.galdelin.ntc.common.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdelin.ntc.R;
import com.galdelin.ntc.common.utils.SkxDrawableHelper;
import com.galdelin.ntc.ui.activity.SelectCountryCodeActivity;
import com.galdelin.ntc.ui.cell.BatchChildCell;
import com.galdelin.ntc.ui.cell.BatchHeadCell;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest {
    private SelectCountryCodeActivity activity;

    @Before
    public void start() {
        // A fresh activity for each test gives the controls a window to attach to and records the
        // activities they start.
        activity = Robolectric.buildActivity(SelectCountryCodeActivity.class).setup().get();
    }

    @Test
    public void takePhotoOrAlbumDimsWhileShownAndOpensTheAlbumFor101() {
        TakePhotoOrAlbumDialog dialog = new TakePhotoOrAlbumDialog(activity);
        dialog.setImgCount(3);
        dialog.showWindow();
        assertTrue(dialog.isShowing());
        // While the dialog is shown, the host window is dimmed to alpha 0.5. Tapping the album row
        // dismisses it, restores alpha 1 and starts the album picker for request code 101, with
        // the count set by setImgCount.
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0);
        dialog.getContentView().findViewById(R.id.albumLay).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, album.requestCode);
        assertEquals(3, album.intent.getIntExtra(EasyPhotosActivity.COUNT, 0));
    }

    @Test
    public void autoPollStopsScrollingOnceItsScreenLetsGoOfIt() {
        int[] ticks = new int[1];
        // scrollBy is overridden to count ticks instead of moving, so the test sees the polling
        // without any real scrolling.
        AutoPollRecyclerView list = new AutoPollRecyclerView(activity, null) {
            @Override
            public void scrollBy(int x, int y) {
                ticks[0]++;
            }
        };
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(list);
        list.start();
        // The first 100 ms lets the poll run. After removal, another 100 ms drains anything
        // already posted before the counter is reset, so the final check sees only ticks scheduled
        // after the list was detached.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(ticks[0] > 0);
        content.removeView(list);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ticks[0] = 0;
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(0, ticks[0]);
    }

    @Test
    public void searchPopupHandsBothInputsOnAndCloses() {
        SeachPopup popup = new SeachPopup(activity);
        final String[] got = new String[2];
        // The listener receives the two inputs in field order.
        popup.setOnSearchListener((one, two) -> {
            got[0] = one;
            got[1] = two;
        });
        popup.showPopupWindow();
        popup.getInputOne().setText("a");
        popup.getInputTwo().setText("b");
        popup.findViewById(R.id.btn_search).performClick();
        assertEquals("a", got[0]);
        assertEquals("b", got[1]);
        // Closing is checked only after 300 ms of looper time, which lets a posted or animated
        // dismissal finish.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(popup.getPopupWindow().isShowing());
    }

    @Test
    public void dividerDrawsALightGreyLineWith15dpInsetsUnderEachRow() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(new DividerItemDecoration(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(activity);
                // Two rows of 40 px each in a list measured and laid out at 200 by 200 px.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 200);
        // The line is 1 dp thick, rounded to whole pixels, and inset 15 dp from each side; at
        // density 2, for example, line is 2 px and inset is 30 px.
        int line = Math.round(activity.getResources().getDisplayMetrics().density);
        int inset = 15 * line;
        // The second row starts below the first row plus the line, so the decoration adds the line
        // height as each row's bottom offset; at density 1 that gives a top of 41.
        assertEquals(40 + line, list.getChildAt(1).getTop());
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(bitmap));
        // (inset, 40) is the left end of the line just under row one, and (199 - inset, 80 + line)
        // is the right end of the line under row two, which spans 40 + line to 80 + line. Pixels
        // one step outside the inset on either side stay transparent.
        assertEquals(0xFFE5E5E5, bitmap.getPixel(inset, 40));
        assertEquals(0xFFE5E5E5, bitmap.getPixel(199 - inset, 80 + line));
        assertEquals(0, bitmap.getPixel(inset - 1, 40));
        assertEquals(0, bitmap.getPixel(200 - inset, 40));
    }

    @Test
    public void batchCellsHoldTheirTexts() {
        LinearLayout row = new LinearLayout(activity);
        TextView name = new TextView(activity);
        TextView header = new TextView(activity);
        name.setId(R.id.tv_attribute_name);
        header.setId(R.id.tv_expandable_header);
        row.addView(name);
        row.addView(header);
        // Each cell looks up its TextView by id in the given row, so the very same instances come
        // back.
        assertSame(name, new BatchChildCell(row).tvAttributeName);
        assertSame(header, new BatchHeadCell(row).tvTitle);
    }

    @Test
    public void tintedCopyLeavesTheOriginalAlone() {
        Drawable original = new ColorDrawable(Color.WHITE);
        // The helper must tint a copy: the result draws red while the original still draws white.
        assertEquals(Color.RED, pixelOf(SkxDrawableHelper.tintDrawable(original, Color.RED)));
        assertEquals(Color.WHITE, pixelOf(original));
    }

    /**
     * Draws the drawable onto a 4 by 4 bitmap and reads an inner pixel, which gives the colour it
     * paints.
     */
    private static int pixelOf(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 4, 4);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(1, 1);
    }
}
