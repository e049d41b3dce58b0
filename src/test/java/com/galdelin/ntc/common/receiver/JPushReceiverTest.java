/*
 * Checks how the push receiver reacts to push broadcasts by sending intents that carry a JSON
 * extra, then looking at the started activities and the sticky EventBus event. Only an opened
 * notification with messageTypeCode 2020 starts JsBridgeActivity on its openPath. Only a received
 * notification with 2022 posts its sticky event. Every other pairing tried here leaves neither
 * trace.
 */
package com.galdelin.ntc.common.receiver;

import android.app.Application;
import android.content.Intent;

import com.galdelin.ntc.common.utils.eventbus.Event;
import com.galdelin.ntc.ui.activity.JsBridgeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearEvents() {
        // Sticky events stay on the default bus across tests, so they are cleared first; otherwise
        // the null check in otherCodesAndActionsOnlyLog could see an event from an earlier test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Sends the broadcast as the push service does. */
    private void push(String action, String extra) {
        app.sendBroadcast(new Intent(action).putExtra("cn.jpush.android.EXTRA", extra));
        // The broadcast is delivered through the main looper, so the looper is idled before
        // anything is asserted.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void openedNotificationOpensItsPathInTheHomeShell() {
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"messageTypeCode\":\"2020\",\"openPath\":\"http://h5/a\"}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(JsBridgeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://h5/a", started.getStringExtra("url"));
        // The sticky event posted alongside has code 1118481 and carries the same path as its
        // data.
        assertEquals(1, started.getIntExtra("closeOthers", 0));
        Event event = EventBus.getDefault().getStickyEvent(Event.class);
        assertEquals(1118481, event.getCode());
        assertEquals("http://h5/a", event.getData());
    }

    @Test
    public void receivedNotification2022AsksTheHomeToCheckTheLogin() {
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"messageTypeCode\":\"2022\"}");
        assertEquals(1118482, EventBus.getDefault().getStickyEvent(Event.class).getCode());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void otherCodesAndActionsOnlyLog() {
        // Each code is sent with the other action, and 2020 with a path also goes as a plain
        // message, showing that the action and the code must match.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"messageTypeCode\":\"2022\"}");
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"messageTypeCode\":\"2020\"}");
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"messageTypeCode\":\"2020\",\"openPath\":\"http://h5/a\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(EventBus.getDefault().getStickyEvent(Event.class));
    }
}
