/*
 * Acceptance tests for the device-status screen, the CPU cooler and the accessibility-driven stop
 * run, each walking from a user tap to its visible outcome. Helpers imported statically from Phone
 * prepare the device before each test, advance time and read screens. connectedService stands in
 * for the system switching the accessibility service on. stopApps replays what the system would
 * report while the service opens each app's details page. The overlay, which the service keeps in
 * a static field, is then inspected by reflection. The service is destroyed after every test that
 * connected it.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import static com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.ApptAccessibilityService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.BlockerPrefs;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.DeviceState;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.Phone;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.NodeSearch.class)
public class ApptCpuCoolerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by connectedService, so the teardown can tell whether there is a service to
     * destroy.
     */
    private ServiceController<ApptAccessibilityService> service;

    @Before
    public void phone() {
        ready();
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    /** The accessibility service as the system runs it once the user has switched it on. */
    private ApptAccessibilityService connectedService() {
        // The setting is switched on first, so the service is already enabled when it connects.
        DeviceState.accessibilityOn(app);
        // create runs only onCreate, so the connect callback that the system would send is then
        // called by hand.
        service = Robolectric.buildService(ApptAccessibilityService.class).create();
        service.get().onServiceConnected();
        return service.get();
    }

    private ActivityController<ApptDeviceStatus> statusFromMain() {
        // A throwaway main screen is built only to tap the card. open is then given the screen
        // that tap should have started.
        Robolectric.buildActivity(ApptMainActivity.class).setup().get().findViewById(R.id.deviceStatusCard).performClick();
        return open(ApptDeviceStatus.class);
    }

    private static RoundCornerProgressBar bar(ApptDeviceStatus status, int id) {
        return status.findViewById(id);
    }

    /** Starts the run the app asked for and answers each app's details screen; returns the overlay. */
    private View stopApps(ApptAccessibilityService running) {
        // The intent the app last started for the service is delivered with start id 1.
        running.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        frames(100);
        // Every app in the device's list must be opened exactly once, in any order. Removing a
        // name that was already removed, or was never in the list, returns false and fails the
        // assertion.
        java.util.Set<String> left = new java.util.HashSet<>(java.util.Arrays.asList(DeviceState.APPS));
        for (String ignored : DeviceState.APPS) {
            // For a package: URI, the scheme-specific part is the bare package name.
            assertTrue(left.remove(shadowOf(app).getNextStartedActivity().getData().getSchemeSpecificPart()));
            // Each opened details page is answered with one accessibility event built from two
            // fresh node infos. Time is then advanced so the service can move on to the next app.
            running.onAccessibilityEvent(detailsScreen(AccessibilityNodeInfo.obtain(), AccessibilityNodeInfo.obtain()));
            frames(600);
        }
        // The overlay lives in a static field of the service and is not reachable through any
        // window the test holds.
        return ReflectionHelpers.getStaticField(ApptAccessibilityService.class, "overlayView");
    }

    @Test
    public void deviceStatusShowsTemperatureInStoredUnitAndRamUse() {
        new BlockerPrefs(app).setTempUnit("f");
        ApptDeviceStatus status = statusFromMain().get();
        assertEquals("Battery:87\u00b0F", text(status, R.id.tempId));
        assertEquals(app.getColor(R.color.status_green_progress), bar(status, R.id.tempProgress).getProgressColor());
        assertEquals("2.50 GB / 4.00 GB", text(status, R.id.ramData));
        // The ratio of progress to max must match 2.5 of 4 GB, which is 0.625, within 0.01.
        assertEquals(2.5f / 4f, bar(status, R.id.ramProgress).getProgress() / bar(status, R.id.ramProgress).getMax(), 0.01f);

        new BlockerPrefs(app).setTempUnit("c");
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 415 means 41.5 °C. It is expected
        // below as 41, coloured red.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 415));
        frames(100);
        assertEquals("Battery:41\u00b0C", text(status, R.id.tempId));
        assertEquals(app.getColor(R.color.red), bar(status, R.id.tempProgress).getProgressColor());
    }

    @Test
    public void deviceStatusButtonsLeadToCoolerCleaningRunAndRamBooster() {
        ActivityController<ApptDeviceStatus> screen = statusFromMain();
        ApptDeviceStatus status = screen.get();
        status.findViewById(R.id.coolDown).performClick();
        // Without overlay permission, the tap opens this dialog instead of the cooler.
        View access = ShadowDialog.getLatestDialog().findViewById(R.id.accessPermisButton);
        assertTrue(access.isShown());
        access.performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, action());
        // Pausing and resuming mimics coming back from the settings page. The cooler opens only
        // once the service has connected.
        screen.pause().resume(); // back from granting access, the cool-down goes on
        connectedService();
        frames(600);
        assertEquals(ApptCpuCooler.class.getName(), next());

        // With access in place, the same button now goes straight to the cooler.
        status.findViewById(R.id.coolDown).performClick();
        frames(600);
        assertEquals(ApptCpuCooler.class.getName(), next());
        status.findViewById(R.id.storageClean).performClick();
        frames(600);
        // The cleaning run is left pending for the service instead of being run by the screen.
        assertTrue(ApptAccessibilityService.setupPending);
        assertEquals(ApptAccessibilityService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        status.findViewById(R.id.ramBooster).performClick();
        // The RAM booster opens at once, with no time advanced.
        assertEquals(ApptAppRam.class.getName(), next());
    }

    @Test
    public void coolerWithoutAccessAsksForOverlayThenAccessibility() {
        Robolectric.buildActivity(ApptCpuCooler.class, new Intent(app, ApptCpuCooler.class).putExtra("outSide", "outSide")).setup();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, action());
        // Between these steps the test only changes settings and advances time, so the app must
        // notice each grant by itself.
        ShadowSettings.setCanDrawOverlays(true);
        frames(600);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, action());
        DeviceState.accessibilityOn(app);
        frames(600);
        assertEquals(ApptCpuCooler.class.getName(), next());
    }

    @Test
    public void coolerLeftWithoutAccessOpensNothingLater() {
        // The screen is destroyed before any access is granted.
        Robolectric.buildActivity(ApptCpuCooler.class, new Intent(app, ApptCpuCooler.class).putExtra("outSide", "outSide"))
                .setup().pause().stop().destroy();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, action());
        ShadowSettings.setCanDrawOverlays(true);
        DeviceState.accessibilityOn(app);
        frames(600);
        // Once the screen that asked is gone, nothing may be started, even after both grants.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void coolDownClosesHeatingAppsInSnowModeRun() throws Exception {
        // With launchable apps on the device, the cooler lists three heating apps.
        DeviceState.launchable(app);
        ApptAccessibilityService running = connectedService();
        Robolectric.buildActivity(ApptMainActivity.class).setup().get().findViewById(R.id.coolerCard).performClick();
        frames(600);
        ActivityController<ApptCpuCooler> cooler = open(ApptCpuCooler.class);
        assertEquals("3 Apps", text(cooler.get(), R.id.heatingApps));
        cooler.get().findViewById(R.id.coolDown).performClick();
        frames(600);
        // Paused so the cooler is in the background while the service works through the apps under
        // its overlay.
        cooler.pause();
        View overlay = stopApps(running);
        assertTrue(overlay.findViewById(R.id.cpuSnowFalling).isShown());
        // The overlay must be gone after frames(8000). The resumed cooler then reports how many
        // apps were closed.
        frames(8000);
        assertFalse(overlay.isAttachedToWindow());
        cooler.resume();
        frames(4000);
        assertEquals("3 apps closed", text(cooler.get(), R.id.appsClosedAll));
        assertTrue(cooler.get().findViewById(R.id.successCard).isShown());
    }

    @Test
    public void emptyAppListEndsAtOnceAndHomeKeyClosesTheOverlay() {
        ApptAccessibilityService running = connectedService();
        // No launchable apps were given, so the cooler has nothing to close and goes straight to
        // its success card.
        ApptCpuCooler cooler = Robolectric.buildActivity(ApptCpuCooler.class).setup().get();
        frames(5000);
        assertFalse(cooler.findViewById(R.id.coolDownLayout).isShown());
        assertTrue(cooler.findViewById(R.id.successCard).isShown());

        Robolectric.buildActivity(ApptDeviceStatus.class).setup().get().findViewById(R.id.storageClean).performClick();
        frames(600);
        // Starts the run the storage button asked for. With no apps to open, it ends on the
        // overlay's success card.
        running.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        frames(3500);
        View overlay = ReflectionHelpers.getStaticField(ApptAccessibilityService.class, "overlayView");
        // The expected text ends with a space.
        assertEquals("0 Apps have been put to sleep ", text(overlay, R.id.txt_closedapps));
        assertTrue(overlay.findViewById(R.id.successCard).isShown());
        // A close-system-dialogs broadcast with reason homekey is what the system sends when Home
        // is pressed. The overlay must detach on it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        frames(100);
        assertFalse(overlay.isAttachedToWindow());
    }
}
