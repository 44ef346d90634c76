/*
 * Checks the notification cleaner end to end. Notification access is granted through the secure
 * setting, the listener service is created and given two active notifications, and the cleaner is
 * opened by tapping the Advance tab's item. The test then unticks one app and cleans. It checks
 * that only the other app's notification is cancelled and that the success card counts it. The
 * setting is revoked after each test, so later tests start without access.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.ApptNotifyListnerService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.DeviceState;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.time.Duration;

/** The notification cleaner, opened from the Advance tab, with the listener service the system binds. */
@RunWith(RobolectricTestRunner.class)
public class ApptNotifyCleanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        DeviceState.give(app);
    }

    /** NotificationManagerCompat caches the setting in a static field that outlives the test. */
    @After
    public void revokeAccess() {
        listenerAccess(false);
        // Reading the packages again after the setting is cleared refreshes that cache, so no
        // later test sees the access granted here.
        NotificationManagerCompat.getEnabledListenerPackages(app);
    }

    @Test
    public void listsTheAppsWithNotificationsAndCleansTheTickedOnes() {
        listenerAccess(true);
        // The service must exist before the screen opens, so its shadow can hold the active
        // notifications the screen lists.
        ApptNotifyListnerService listener = Robolectric.buildService(ApptNotifyListnerService.class).create().get();
        ShadowNotificationListenerService active = Shadow.extract(listener);
        active.addActiveNotification("com.example.chat", 1, new Notification());
        active.addActiveNotification("com.example.maps", 2, new Notification());
        Activity advance = Robolectric.buildActivity(ApptAdvanceActivity.class).setup().get();
        advance.findViewById(R.id.linNotiCleaner).performClick();
        ActivityController<ApptNotifyCleanActivity> screen =
                Robolectric.buildActivity(ApptNotifyCleanActivity.class, shadowOf(advance).getNextStartedActivity()).setup();
        Activity cleaner = screen.get();
        // One second of looper time lets the screen load its list before the rows are read.
        idle(1);

        ViewGroup rows = cleaner.findViewById(R.id.junk_list_acce);
        assertEquals(2, rows.getChildCount());
        assertEquals("chat", text(rows.getChildAt(0), R.id.appname));
        assertEquals("maps", text(rows.getChildAt(1), R.id.appname));
        assertEquals(View.GONE, cleaner.findViewById(R.id.noNoti).getVisibility());
        // An odd number of taps leaves maps unticked, so only chat is cleaned.
        rows.getChildAt(1).performClick(); // ticks maps off
        rows.getChildAt(1).performClick(); // and on again
        rows.getChildAt(1).performClick(); // and off

        cleaner.findViewById(R.id.cleanAll).performClick();
        idle(8);
        // Only chat's notification is cancelled; maps' notification stays active.
        assertEquals(1, listener.getActiveNotifications().length);
        assertEquals("com.example.maps", listener.getActiveNotifications()[0].getPackageName());
        assertEquals(View.VISIBLE, cleaner.findViewById(R.id.successCard).getVisibility());
        assertEquals("1 Notifications cleaned", text(cleaner.findViewById(R.id.successCard), R.id.successText));
        cleaner.findViewById(R.id.successDone).performClick();
        assertTrue(cleaner.isFinishing());
        screen.pause().stop().destroy();
    }

    /** What the system's notification access settings write. */
    private void listenerAccess(boolean granted) {
        // The setting holds package/class for each enabled listener. An empty string leaves none
        // enabled.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                granted ? app.getPackageName() + "/" + ApptNotifyListnerService.class.getName() : "");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle(int seconds) {
        // Two half-second steps per second, so idle(8) advances the looper 8 s in 16 steps.
        for (int i = 0; i < seconds * 2; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
