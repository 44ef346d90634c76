/*
 * Tests the status notification that ApptNewBackNotifyService keeps, its refresh through
 * ApptBatteryNotifyReceiver, the new-app notification from ApptPackageAddReceiver, and the boot
 * receiver. The main screen starts the service when the notification toggle is on, and the service
 * posts notification 1239; shown() inflates its custom view so text and badges can be read. After
 * half an hour the service counts on a background thread and broadcasts the counts to the
 * receiver, which redraws that view. Battery broadcasts reach the same receiver, and once the
 * toggle is off it removes the notification and stops the service. idle mixes real sleeps with
 * looper time so those threads can finish.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptReceivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.ApptAppSetting;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.ApptCpuCooler;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.ApptMainActivity;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.ApptMemoryBoost;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.ApptNewInstallAppInfo;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.ApptNotifyCleanActivity;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.ApptBattery;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.ApptDuplicateDataService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.ApptNewBackNotifyService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.ApptNotifyListnerService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.BlockerPrefs;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.DeviceState;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.time.Duration;
import java.util.Collections;

/** The persistent notification (ApptNewBackNotifyService, ApptBatteryNotifyReceiver), new apps, boot. */
@RunWith(RobolectricTestRunner.class)
public class ApptReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The four badge ids, checked together for the reminder and low-battery cases.
     */
    private final int[] badges = {R.id.batteryBadge, R.id.cpuBadge, R.id.memoryBadge, R.id.notiBadge};
    /**
     * Set in device() after DeviceState.give, so each test gets a fresh preferences object.
     */
    private BlockerPrefs prefs;

    @Before
    public void device() {
        DeviceState.give(app);
        prefs = new BlockerPrefs(app);
    }

    @Test
    public void mainScreenStartsTheStatusNotificationWithTheBatteryAndFiveButtons() throws Exception {
        // This one active notification in the listener is what the later count reports as getNoti
        // "1".
        ApptNotifyListnerService listener = Robolectric.buildService(ApptNotifyListnerService.class).create().get();
        ((ShadowNotificationListenerService) Shadow.extract(listener)).addActiveNotification("com.example.chat", 1, new Notification());
        startFromTheMainScreen();
        assertEquals("76% 24h 56m", text(shown(), R.id.batteryPercentText));
        for (int badge : badges) assertEquals("reminders off, battery not low", View.GONE, shown().findViewById(badge).getVisibility());
        Class<?>[] screens = {ApptBattery.class, ApptCpuCooler.class, ApptMemoryBoost.class, ApptNotifyCleanActivity.class, ApptMainActivity.class};
        String[] actions = {"batteryClean", "cpuClean", "memoryClean", "notiClean", "boost"};
        // In order, the five actions open battery, CPU, memory and notification cleaning and then
        // the main screen, each with its own action string. Only the three middle ones carry the
        // outSide extra.
        Notification.Action[] buttons = shadowOf(notifications).getNotification(1239).actions;
        assertEquals(5, buttons.length);
        for (int i = 0; i < 5; i++) {
            buttons[i].actionIntent.send();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(actions[i], opened.getAction());
            assertEquals(i >= 1 && i <= 3 ? "outSide" : null, opened.getStringExtra("outSide"));
        }

        // Half an hour on, the service counts on a background thread and broadcasts to the receiver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        // Waits up to 100 s of idle for the count broadcast, because it is sent from a background
        // thread.
        for (int i = 0; i < 100 && sentCounts() == null; i++) idle(1);
        assertEquals("the refresh asks the listener again", "1", sentCounts().getStringExtra("getNoti"));
        // Two more seconds let the receiver redraw; the battery line must still read 76% and the
        // battery badge must stay hidden.
        idle(2);
        assertEquals("76% 24h 56m", text(shown(), R.id.batteryPercentText));
        assertEquals(View.GONE, shown().findViewById(R.id.batteryBadge).getVisibility());
    }

    @Test
    public void remindersAllowTheBadgesAndALowBatteryShowsItsOwn() {
        // With all four reminders on and the battery at 15%, the line reads "15% 6h 20m" and every
        // badge is visible.
        prefs.setNotiToggle(true);
        prefs.setJunkReminder(true);
        prefs.setMemoryReminder(true);
        prefs.setTempReminder(true);
        ApptBatteryNotifyReceiver receiver = new ApptBatteryNotifyReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 15));
        idle(1);
        assertEquals("15% 6h 20m", text(shown(), R.id.batteryPercentText));
        for (int badge : badges) assertEquals(View.VISIBLE, shown().findViewById(badge).getVisibility());

        // The counts: no notifications, two memory-heavy apps, one background app.
        receiver.onReceive(app, new Intent("com.sampleco.smartmanager").putExtra("level", 15).putExtra("getNoti", "0")
                .putExtra("getOptimize", "2").putExtra("getBackApps", "1").putExtra("getBatteryLev", "15"));
        // A zero notification count hides its badge, while the nonzero counts keep the memory and
        // CPU badges shown.
        assertEquals(View.GONE, shown().findViewById(R.id.notiBadge).getVisibility());
        assertEquals(View.VISIBLE, shown().findViewById(R.id.memoryBadge).getVisibility());
        assertEquals(View.VISIBLE, shown().findViewById(R.id.cpuBadge).getVisibility());
    }

    @Test
    public void turningTheToggleOffStopsTheServiceAndRemovesTheNotification() throws Exception {
        // Unchecking the settings switch must ask to stop the service. Destroying the controller
        // then runs the service's own teardown, which must leave no notification.
        ServiceController<ApptNewBackNotifyService> service = startFromTheMainScreen();
        ApptAppSetting settings = Robolectric.buildActivity(ApptAppSetting.class).setup().get();
        ((CompoundButton) settings.findViewById(R.id.noti_Rem)).setChecked(false);
        assertEquals(ApptNewBackNotifyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(0, notifications.getActiveNotifications().length);

        // A battery broadcast still on its way finds the toggle off and removes it too.
        new ApptBatteryNotifyReceiver().onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
        idle(1);
        assertEquals(0, notifications.getActiveNotifications().length);
        // The late battery broadcast cancels the notification and asks to stop the service a
        // second time.
        assertEquals(ApptNewBackNotifyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void newAppGetsASafeNotificationThatOpensItsDetails() {
        // Robolectric registers manifest receivers by their actions only, so a broadcast with
        // package: data would match nothing: hand it to the receiver as the system would.
        new ApptPackageAddReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat")));
        Notification notification = shadowOf(notifications).getNotification(2);
        assertNotNull("a channel that exists, or the phone drops it", notifications.getNotificationChannel(notification.getChannelId()));
        // Inflating the content view reads the text as the shade would. The contentIntent's saved
        // intent carries the package under pkgname.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("chat is Safe", text(shown, R.id.alert));
        assertEquals("com.example.chat", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("pkgname"));

        shown.findViewById(R.id.checkdetail).performClick(); // broadcasts to NotiButtonListener
        idle(1);
        // The button's broadcast must open the app-info screen and cancel the new-app
        // notification.
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(ApptNewInstallAppInfo.class.getName(), details.getComponent().getClassName());
        assertEquals(0, notifications.getActiveNotifications().length);

        // Building the info screen from the started intent checks that the intent carries what the
        // screen shows: name, package, version and icon.
        ApptNewInstallAppInfo info = Robolectric.buildActivity(ApptNewInstallAppInfo.class, details).setup().get();
        View screen = info.getWindow().getDecorView();
        assertEquals("chat", text(screen, R.id.mAppName));
        assertEquals("com.example.chat", text(screen, R.id.mAppPackage));
        assertEquals("version 2.0 (0)", text(screen, R.id.mAppVersion));
        assertNotNull(((ImageView) info.findViewById(R.id.mAppIcon)).getDrawable());
        ResolveInfo launcher = new ResolveInfo(); // the launcher entry a phone has for the app
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.chat";
        launcher.activityInfo.name = "com.example.chat.MainActivity";
        shadowOf(app.getPackageManager()).setResolveInfosForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.chat"), Collections.singletonList(launcher));
        // Launch must start an activity of that package through its launcher entry and then finish
        // the info screen.
        info.findViewById(R.id.mAppLaunch).performClick();
        assertEquals("com.example.chat", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(info.isFinishing());
    }

    @Test
    public void bootStartsTheScanWithStoragePermissionAndTheNotificationWhenOnAndNotRunning() {
        // Sent through the manifest registration: with neither storage permission nor the toggle,
        // boot must start nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(1);
        assertNull("no storage permission, toggle off", shadowOf(app).getNextStartedService());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs.setNotiToggle(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(1);
        // With both conditions met, boot starts the duplicate scan first and the notification
        // service second.
        assertEquals(ApptDuplicateDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ApptNewBackNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Once the notification service is reported as already running, boot must start only the
        // scan.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ApptNewBackNotifyService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(1);
        assertEquals(ApptDuplicateDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull("already running", shadowOf(app).getNextStartedService());
    }

    /** With the toggle on (as accepting the terms sets it), opens the main screen and runs the service it starts. */
    private ServiceController<ApptNewBackNotifyService> startFromTheMainScreen() {
        prefs.setNotiToggle(true);
        ActivityController<ApptMainActivity> main = Robolectric.buildActivity(ApptMainActivity.class).setup();
        Intent start;
        // Takes started services off the queue until it reaches the notification service, skipping
        // any the main screen started before it, and keeps that service's intent.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(ApptNewBackNotifyService.class.getName()));
        main.pause().stop().destroy(); // its pollers would only slow the half hour above
        // Builds the service from that same intent and runs one start command, then waits 2 s so
        // it can post notification 1239.
        ServiceController<ApptNewBackNotifyService> service = Robolectric.buildService(ApptNewBackNotifyService.class, start).create().startCommand(0, 1);
        idle(2);
        return service;
    }

    private Intent sentCounts() {
        // Returns the first broadcast carrying the count action, or null while none has been sent.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.sampleco.smartmanager".equals(sent.getAction())) return sent;
        }
        return null;
    }

    /** The custom view of the status notification (id 1239) as the shade inflates it. */
    private View shown() {
        return shadowOf(notifications).getNotification(1239).contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lets seconds pass; the service's count task runs on a background thread. */
    private static void idle(int seconds) {
        // Each second is four steps of 25 ms real sleep and 250 ms of main-looper time. So idle(2)
        // gives 2 s of looper time and about 200 ms of wall time to background threads.
        for (int i = 0; i < seconds * 4; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }
}
