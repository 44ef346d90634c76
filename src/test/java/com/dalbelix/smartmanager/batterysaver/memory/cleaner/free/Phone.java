/*
 * Steers the app through tests under Robolectric. ready resets shared state, and frames moves the
 * paused main looper on in 10 ms steps. next, action and open each take one intent off the
 * application's queue of started activities, so calling two of them for one start skips a start.
 * detailsScreen and the NodeSearch shadow together fake the node tree of a force-stop dialog, so
 * the service's text and id searches find its buttons.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.ApptAccessibilityService;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helpers shared by the battery, cooler and accessibility-run tests. */
public final class Phone {
    /** Device state, a fresh event bus; tasks run at once, frames at a phone's pace. */
    public static void ready() {
        DeviceState.give(RuntimeEnvironment.getApplication());
        // EventBus.getDefault builds a new bus once this is null, so the subscribers and sticky
        // events of an earlier test are gone.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // setupPending is static, so it would otherwise carry over from the last test.
        ApptAccessibilityService.setupPending = false;
        // Background work runs at once on the calling thread instead of on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowChoreographer.setPaused(true);
    }

    /** Lets time pass frame by frame, so messages queued behind a redraw run between frames. */
    public static void frames(long millis) {
        // Rounds up to whole 10 ms steps: frames(25) idles three times, 30 ms in all. An argument
        // of 0 or less idles nothing.
        for (long t = 0; t < millis; t += 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    public static String next() {
        // Throws NullPointerException when no activity was started or when the intent names no
        // component.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    public static String action() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction();
    }

    /** Builds the activity the app started last, of this type, and lets 4.5 s pass. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!type.getName().equals(started.getComponent().getClassName())) throw new AssertionError(started);
        // setup runs create through resume with the started intent, so the activity sees its
        // extras.
        ActivityController<T> screen = Robolectric.buildActivity(type, started).setup();
        // Lets the messages posted with delays at start run, in 450 steps.
        frames(4500);
        return screen;
    }

    public static String text(Object screen, int id) {
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        // Throws if no view has the id or if that view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A system settings screen the phone has for this action. */
    public static void settingsScreen(String action) {
        ResolveInfo screen = new ResolveInfo();
        screen.activityInfo = new ActivityInfo();
        screen.activityInfo.packageName = "com.android.settings";
        screen.activityInfo.name = action;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action), screen);
    }

    /** The window event of an app's details screen showing its force-stop confirmation. */
    public static AccessibilityEvent detailsScreen(AccessibilityNodeInfo forceStop, AccessibilityNodeInfo ok) {
        forceStop.setText("Force stop");
        ok.setText("OK");
        // button1 is the platform id of a dialog's positive button.
        ok.setViewIdResourceName("android:id/button1");
        AccessibilityNodeInfo window = AccessibilityNodeInfo.obtain();
        shadowOf(window).addChild(forceStop);
        shadowOf(window).addChild(ok);
        // The window node becomes the event source, so getSource returns the root that holds both
        // buttons.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(window);
        return event;
    }

    /** Searches a node's children by text or view id, as the system does for a service. */
    @Implements(AccessibilityNodeInfo.class)
    public static class NodeSearch extends ShadowAccessibilityNodeInfo {
        @RealObject
        private AccessibilityNodeInfo node;

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
            // Matches substrings, ignoring case: "force stop" finds "Force stop".
            return find(text.toLowerCase(), false);
        }

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String id) {
            // Needs the exact full id, such as android:id/button1.
            return find(id, true);
        }

        /**
         * Looks at direct children only. A null text never matches, and when nothing matches the
         * result is an empty list, not null.
         */
        private List<AccessibilityNodeInfo> find(String wanted, boolean byId) {
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            for (int i = 0; i < node.getChildCount(); i++) {
                AccessibilityNodeInfo child = node.getChild(i);
                CharSequence text = child.getText();
                if (byId ? wanted.equals(child.getViewIdResourceName())
                        : text != null && text.toString().toLowerCase().contains(wanted)) {
                    found.add(child);
                }
            }
            return found;
        }
    }
}
