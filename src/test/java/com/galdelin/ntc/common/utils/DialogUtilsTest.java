/*
 * Checks DialogUtils.createHAlertDialog on a bare Activity: how null texts change the dialog's
 * layout, and when a button's listener runs relative to the dismiss.
 */
package com.galdelin.ntc.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.galdelin.ntc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void nullTextHidesItsPartAndTheOtherButtonTakesTheWideBackground() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With the second and fifth arguments null, the title view and the cancel button are
        // hidden, and yesBtn switches to the background meant for a single button.
        AlertDialog dialog = DialogUtils.createHAlertDialog(activity, null, "content", "yes", null, null, null);
        assertEquals(View.GONE, dialog.findViewById(R.id.titleTv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cancelBtn).getVisibility());
        assertEquals(R.drawable.dialog_blue_button_single,
                shadowOf(dialog.findViewById(R.id.yesBtn).getBackground()).getCreatedFromResId());
    }

    @Test
    public void buttonCallbackRunsWhileTheDialogIsStillShown() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final boolean[] shownInCallback = new boolean[1];
        final AlertDialog[] holder = new AlertDialog[1];
        holder[0] = DialogUtils.createHAlertDialog(activity, "title", "content", "yes", "no",
                new DialogUtils.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records whether the dialog is still up at click time; the two assertions
                        // below show the listener runs before the dismiss and that the dialog is
                        // dismissed afterwards.
                        shownInCallback[0] = holder[0].isShowing();
                    }
                }, null);
        ((Button) holder[0].findViewById(R.id.yesBtn)).performClick();
        assertTrue(shownInCallback[0]);
        assertTrue(!holder[0].isShowing());
    }
}
