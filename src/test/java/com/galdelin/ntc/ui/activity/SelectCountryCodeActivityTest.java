/*
 * Checks that SelectCountryCodeActivity lists names in the system language and, on a pick, posts
 * the country as a sticky EventBus event and closes. pick reads the RecyclerView that is the first
 * child of R.id.indexableLayout and clicks each row whose text matches.
 */
package com.galdelin.ntc.ui.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdelin.ntc.R;
import com.galdelin.ntc.common.utils.eventbus.Event;
import com.galdelin.ntc.entity.CountryEntity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectCountryCodeActivityTest {

    /** Taps the list's row that shows this text. */
    static void pick(Activity activity, String row) {
        // Only rows laid out at that moment are children, so the wanted row must be on screen.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.indexableLayout)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child is cast to TextView, so all rows must be text views; a match does not
            // stop the loop.
            if (row.equals(((TextView) list.getChildAt(i)).getText().toString())) list.getChildAt(i).performClick();
        }
    }

    @After
    public void forgetThePick() {
        // Sticky events would otherwise outlive the test and be returned by the next test's
        // getStickyEvent.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * The zh-rCN qualifier sets the system locale, so the Chinese names are listed.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void aChineseSystemListsChineseNamesAndAPickIsPostedStickyAndCloses() {
        SelectCountryCodeActivity activity = Robolectric.setupActivity(SelectCountryCodeActivity.class);
        // Row text is the name, two spaces, then the dialing code.
        pick(activity, "日本  +81");
        assertTrue(activity.isFinishing());
        Event event = EventBus.getDefault().getStickyEvent(Event.class);
        // The event code must equal this fixed value, and the data is the picked CountryEntity.
        assertEquals(269492260, event.getCode());
        assertEquals("日本", ((CountryEntity) event.getData()).getNick());
        assertEquals("+81", ((CountryEntity) event.getData()).getMobile());
    }
}
