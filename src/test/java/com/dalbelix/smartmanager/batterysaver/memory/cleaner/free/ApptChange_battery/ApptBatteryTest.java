/*
 * Tests the battery screen and the mode editor it opens, using the static Phone helpers and the
 * Phone.NodeSearch shadow. ApptBatteryNotifyReceiver stores the battery level in AppPreferences,
 * and the battery screen shows an estimate for each mode and highlights the current one in white.
 * The mode editor writes brightness, timeout, haptics, ringer, Wi-Fi and sync. It does so only
 * after write-settings permission and notification-listener access are in place, and it sends the
 * user to the system saver settings while battery saver is on. The current mode is kept as a level
 * id in AppPreferences. The last test drives ApptAccessibilityService through a full run that puts
 * the apps to sleep.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery;

import static android.provider.Settings.System.SCREEN_BRIGHTNESS;
import static android.provider.Settings.System.SCREEN_OFF_TIMEOUT;
import static com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.ApptMainActivity;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptReceivers.ApptBatteryNotifyReceiver;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.ApptNotifyListnerService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.DeviceState;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.Phone;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.NodeSearch.class)
public class ApptBatteryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same preference store the screens and the receiver write, so the tests can check
     * the stored level and mode id.
     */
    private final AppPreferences prefs = new AppPreferences(app);

    @Before
    public void phone() throws Exception {
        ready();
        // The three apps made launchable here are the ones the screens count and optimise
        // ("Optimising 3 apps").
        DeviceState.launchable(app);
    }

    /** The battery screen as the main screen's battery card opens it. */
    private ActivityController<ApptBattery> batteryFromMain() {
        // Builds the main screen, clicks its battery card and opens the screen that the click
        // started, following the path a user takes.
        Robolectric.buildActivity(ApptMainActivity.class).setup().get().findViewById(R.id.batteryCard).performClick();
        return open(ApptBattery.class);
    }

    private ApptBattery battery() {
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK; without
        // it Android rejects the start.
        app.startActivity(new Intent(app, ApptBattery.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return open(ApptBattery.class).get();
    }

    private static boolean white(Activity screen, int id) {
        // The highlighted mode label is the one drawn in opaque white.
        return ((TextView) screen.findViewById(id)).getCurrentTextColor() == 0xFFFFFFFF;
    }

    private int system(String name) {
        // A result of -1 means the setting was never written.
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }

    private boolean wifi() {
        return ((WifiManager) app.getSystemService(WifiManager.class)).isWifiEnabled();
    }

    @Test
    public void batteryScreenShowsChargeEstimatesAndOptimisableApps() {
        // Registering a null receiver returns the current sticky battery intent, which is handed
        // straight to the receiver; the receiver stores 76 as the level.
        new ApptBatteryNotifyReceiver().onReceive(app, app.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
        assertEquals(76, prefs.getBatteryLevel());
        ActivityController<ApptBattery> screen = batteryFromMain();
        ApptBattery battery = screen.get();
        // The ring's progress is read as a float field by reflection.
        assertEquals(76f, (float) ReflectionHelpers.getField(battery.findViewById(R.id.battery_progress), "progress"), 0f);
        assertEquals("15 h 18 m", text(battery, R.id.txt_battery_remaining_time));
        assertEquals("24 h 56 m", text(battery, R.id.tv_mid_mode));
        assertEquals("39 h 26 m", text(battery, R.id.tv_max_mode));
        assertTrue(white(battery, R.id.txtoff));
        assertEquals("Optimising 3 apps", text(battery, R.id.txt_optimise_apps));
        assertEquals("Save Power", text(battery, R.id.optimize));
        DeviceState.battery(app, 80); // charged while away from the screen
        // Pausing and resuming, plus a second of frames, lets the screen pick up the new 80%
        // level.
        screen.pause().resume();
        frames(1000);
        assertEquals(80f, (float) ReflectionHelpers.getField(battery.findViewById(R.id.battery_progress), "progress"), 0f);
        settingsScreen("android.intent.action.POWER_USAGE_SUMMARY");
        battery.findViewById(R.id.battery_detail).performClick();
        assertEquals("android.intent.action.POWER_USAGE_SUMMARY", action());
    }

    @Test
    public void modeScreenAppliesUltraSaverAndBatteryScreenHighlightsIt() {
        org.robolectric.shadows.ShadowBluetoothAdapter.setIsBluetoothSupported(false); // a phone without Bluetooth
        // Creating the notification listener provides the access the mode editor checks before it
        // saves. Without it, saving stops at the listener settings, as the next test shows.
        Robolectric.buildService(ApptNotifyListnerService.class).create();
        ActivityController<ApptBattery> battery = batteryFromMain();
        battery.get().findViewById(R.id.ultrapowersavingmode).performClick();
        ApptUpdatePojoActivity modes = open(ApptUpdatePojoActivity.class).get();
        // The ultra preset shows 16 % brightness and a 15 s timeout. Saving writes 40 on the 0–255
        // brightness scale (16% of 255 is 40.8, kept as 40) and 15000 ms.
        assertEquals("16 % 15 sec", text(modes, R.id.txt_screenupd_brightness) + " " + text(modes, R.id.txt_screenupd_timeout));
        modes.findViewById(R.id.img_screenupd_wifi).performClick(); // the user turns Wi-Fi on
        modes.findViewById(R.id.btn_modeupd_save).performClick();
        assertTrue(modes.isFinishing());
        assertEquals(40, system(SCREEN_BRIGHTNESS));
        assertEquals(15000, system(SCREEN_OFF_TIMEOUT));
        assertEquals(0, system(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertEquals(AudioManager.RINGER_MODE_SILENT, app.getSystemService(AudioManager.class).getRingerMode());
        assertTrue(wifi());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        // Back on the battery screen, the max label must be highlighted and the remaining time
        // must show the max-mode estimate, 39 h 26 m.
        battery.pause().resume();
        assertTrue(white(battery.get(), R.id.tv_max_mode));
        assertFalse(white(battery.get(), R.id.txtoff));
        assertEquals("39 h 26 m", text(battery.get(), R.id.txt_battery_remaining_time));
    }

    @Test
    public void modeScreenWaitsForWriteSettingsAndNotificationAccess() {
        // Starts from a stored level id of 3 with write-settings denied, so saving has to wait for
        // both permissions before anything changes.
        prefs.setLevelId(3);
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        battery().findViewById(R.id.offmode).performClick();
        ApptUpdatePojoActivity modes = open(ApptUpdatePojoActivity.class).get();
        // The off preset shows 80 % and Wi-Fi on. It later saves as 204 (80% of 255) with a 600000
        // ms, or ten-minute, timeout.
        assertEquals("80 %", text(modes, R.id.txt_screenupd_brightness));
        assertTrue(((SwitchButton) modes.findViewById(R.id.img_screenupd_wifi)).isChecked());
        modes.findViewById(R.id.btn_modeupd_save).performClick();
        // Each 600 ms of frames lets the editor poll again. It first opens the write-settings
        // screen, then, once that is allowed, the listener settings, and the level id still reads
        // 3 until the listener exists.
        frames(600);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, action());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        frames(600);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, action());
        assertEquals(3, prefs.getLevelId());
        Robolectric.buildService(ApptNotifyListnerService.class).create();
        frames(600);
        assertTrue(modes.isFinishing());
        assertEquals(204, system(SCREEN_BRIGHTNESS));
        assertEquals(600000, system(SCREEN_OFF_TIMEOUT));
        assertTrue(wifi());
        // The battery screen that open returns must highlight the off label and show the 15 h 18 m
        // estimate.
        ApptBattery battery = open(ApptBattery.class).get();
        assertTrue(white(battery, R.id.txtoff));
        assertEquals("15 h 18 m", text(battery, R.id.txt_battery_remaining_time));
    }

    @Test
    public void batterySaverOnSendsToSaverSettingsBeforeAnyMode() {
        Robolectric.buildService(ApptNotifyListnerService.class).create();
        settingsScreen(Settings.ACTION_BATTERY_SAVER_SETTINGS);
        PowerManager power = app.getSystemService(PowerManager.class);
        // With system battery saver on, both mode buttons must send the user to the saver settings
        // instead of the editor. The screen then reports mode id 2 with the mid label highlighted.
        shadowOf(power).setIsPowerSaveMode(true);
        ApptBattery battery = battery();
        battery.findViewById(R.id.ultrapowersavingmode).performClick();
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, action());
        battery.findViewById(R.id.powersavingmode).performClick();
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, action());
        assertTrue(white(battery, R.id.tv_mid_mode));
        assertEquals(2, prefs.getLevelId());

        // Battery saver is off when the editor opens but on when Save is pressed, so the save is
        // turned away with the same redirect and the id stays 2. Once saver is off again, the
        // editor's resume applies mode id 1 and finishes.
        shadowOf(power).setIsPowerSaveMode(false);
        battery.findViewById(R.id.offmode).performClick();
        ActivityController<ApptUpdatePojoActivity> modes = open(ApptUpdatePojoActivity.class);
        shadowOf(power).setIsPowerSaveMode(true);
        modes.get().findViewById(R.id.btn_modeupd_save).performClick();
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, action());
        assertEquals(2, prefs.getLevelId());
        shadowOf(power).setIsPowerSaveMode(false);
        modes.pause().resume();
        assertEquals(1, prefs.getLevelId());
        assertTrue(modes.get().isFinishing());
    }

    @Test
    public void savePowerRunsTheAccessibilityRunOverTheUserApps() {
        DeviceState.accessibilityOn(app);
        ApptAccessibilityService service = Robolectric.buildService(ApptAccessibilityService.class).create().get();
        // onServiceConnected is called directly, as the system would call it for a connected
        // accessibility service.
        service.onServiceConnected();
        batteryFromMain().get().findViewById(R.id.optimize).performClick();
        frames(600);
        // The click only marks the run as pending. The run begins when the service's start command
        // is given the intent the screen started.
        assertTrue(ApptAccessibilityService.setupPending);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        frames(100);
        View overlay = ApptAccessibilityService.overlayView;
        assertEquals("Putting 3 apps to sleep ", text(overlay, R.id.txt_closedapps));
        // The details screens may open in any order. Removing each package from this set checks
        // that every app is visited exactly once.
        java.util.Set<String> left = new java.util.HashSet<>(java.util.Arrays.asList(DeviceState.APPS));
        for (String ignored : DeviceState.APPS) {
            Intent details = shadowOf(app).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            assertTrue(left.remove(details.getData().getSchemeSpecificPart()));
            AccessibilityNodeInfo forceStop = AccessibilityNodeInfo.obtain(), ok = AccessibilityNodeInfo.obtain();
            // Each details-screen event must click both the force-stop node and the OK node it is
            // given.
            service.onAccessibilityEvent(detailsScreen(forceStop, ok));
            assertEquals(AccessibilityNodeInfo.ACTION_CLICK, (int) shadowOf(forceStop).getPerformedActions().get(0));
            assertEquals(AccessibilityNodeInfo.ACTION_CLICK, (int) shadowOf(ok).getPerformedActions().get(0));
            frames(600);
        }
        // After the last app, 3.5 s of frames let the service press back and switch the overlay to
        // its success card.
        frames(3500);
        assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
        assertEquals("3 Apps have been put to sleep ", text(overlay, R.id.txt_closedapps));
        assertTrue(overlay.findViewById(R.id.successCard).isShown());
        AccessibilityNodeInfo afterRun = AccessibilityNodeInfo.obtain(); // any screen opened over the finished run
        service.onAccessibilityEvent(detailsScreen(afterRun, AccessibilityNodeInfo.obtain()));
        assertTrue(shadowOf(afterRun).getPerformedActions().isEmpty());
        // Done must detach the overlay and clear the shared windowManager reference.
        overlay.findViewById(R.id.successDone).performClick();
        assertFalse(overlay.isAttachedToWindow());
        assertNull(ApptAccessibilityService.windowManager);
    }
}
