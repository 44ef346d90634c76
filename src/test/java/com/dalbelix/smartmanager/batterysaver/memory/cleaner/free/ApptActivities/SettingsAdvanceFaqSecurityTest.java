/*
 * Tests the settings screen, the Advance tab, the FAQ and the security screen, each reached from
 * the main screen after the terms screen has been accepted. Every test shares one main activity
 * built in the setup step, and follows each tap through the application's queue of started
 * activities: open() taps and follow() builds the screen that was started. Settings are checked in
 * BlockerPrefs and through the services that were started or stopped. The overlay and
 * notification-listener flow is driven by advancing main-looper time with idle().
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.ApptBattery;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase.ApptRoomDatabase;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.ApptNewBackNotifyService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.ApptNotifyListnerService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.BlockerPrefs;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.DeviceState;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 11: settings, the Advance tab, FAQ and security, each opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAdvanceFaqSecurityTest {
    /**
     * The package the security screen looks for when it decides whether the device is secure.
     */
    private static final String LOCKER = "com.appt.security.protector.applocker.free";
    private final Application app = RuntimeEnvironment.getApplication();
    private BlockerPrefs prefs;
    private ApptMainActivity main;

    @Before
    public void acceptedTermsOnADevice() {
        DeviceState.give(app);
        // The database is reached through a static instance that would otherwise outlive the
        // test's application.
        ApptRoomDatabase.instance = null; // each test's app has its own files
        // Accepts the terms on a throwaway screen before the main screen is built, since the main
        // screen is the one the app opens once the terms are accepted.
        Robolectric.buildActivity(ApptTermsConditions.class).setup().get().findViewById(R.id.acceptTerms).performClick();
        prefs = new BlockerPrefs(app);
        main = Robolectric.buildActivity(ApptMainActivity.class, new Intent(app, ApptMainActivity.class)).setup().get();
        // Clears the activities and services started during setup, so each test's checks see only
        // what its own taps started.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void settingsSwitchesShowAndStoreTheirSettingsAndTheNotificationOneDrivesItsService() {
        Activity settings = open(R.id.settingsCard, ApptAppSetting.class).get();
        int[] switches = {R.id.noti_Rem, R.id.junk_Rem, R.id.memory_Rem, R.id.temp_Rem};
        for (int id : switches) {
            // All four switches start on. Tapping each one turns it off and stores false.
            assertTrue(((CompoundButton) settings.findViewById(id)).isChecked());
            settings.findViewById(id).performClick();
        }
        assertFalse(prefs.getNotiToggle() || prefs.getJunkReminder() || prefs.getMemoryReminder() || prefs.getTempReminder());
        // Turning off the notification switch stops ApptNewBackNotifyService and starts nothing.
        assertEquals(ApptNewBackNotifyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());

        settings.findViewById(R.id.noti_Rem).performClick();
        assertTrue(prefs.getNotiToggle());
        // Turning it back on starts the service again.
        assertEquals(ApptNewBackNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A freshly built settings screen shows the stored values, not the defaults: notifications
        // back on, junk still off.
        Activity reopened = Robolectric.buildActivity(ApptAppSetting.class).setup().get();
        assertTrue(((CompoundButton) reopened.findViewById(R.id.noti_Rem)).isChecked());
        assertFalse(((CompoundButton) reopened.findViewById(R.id.junk_Rem)).isChecked());
    }

    @Test
    public void temperatureUnitDialogStoresAndShowsTheUnit() {
        Activity settings = open(R.id.settingsCard, ApptAppSetting.class).get();
        // Fahrenheit is shown before any unit has been stored.
        assertEquals("Fahrenheit", text(settings, R.id.tempText));
        settings.findViewById(R.id.tempUnits).performClick();
        Dialog units = ShadowDialog.getLatestDialog();
        // Choosing Celsius stores "c", closes the dialog and updates the label on the same screen.
        units.findViewById(R.id.celcuisButton).performClick();
        assertFalse(units.isShowing());
        assertEquals("c", prefs.getTempUnit());
        assertEquals("Celsius", text(settings, R.id.tempText));

        settings.findViewById(R.id.tempUnits).performClick();
        units.findViewById(R.id.fahrenButton).performClick();
        assertEquals("f", prefs.getTempUnit());
        assertEquals("Fahrenheit", text(settings, R.id.tempText));
    }

    @Test
    public void tabBarsAndBackLeadWhereTheirCodeSays() {
        // Each row holds a screen, the view it taps, and the screen that should start, or null
        // when the tap targets the screen's own tab.
        Object[][] taps = {
                {ApptAppSetting.class, R.id.homeLin, ApptMainActivity.class},
                {ApptAppSetting.class, R.id.advanceLin, ApptAdvanceActivity.class},
                {ApptAppSetting.class, R.id.statusLin, ApptDeviceStatus.class},
                {ApptAppSetting.class, R.id.iv_drawer, ApptMainActivity.class},
                {ApptAdvanceActivity.class, R.id.homeLin, ApptMainActivity.class},
                {ApptAdvanceActivity.class, R.id.statusLin, ApptDeviceStatus.class},
                {ApptAdvanceActivity.class, R.id.settingLin, ApptAppSetting.class},
                {ApptAdvanceActivity.class, R.id.iv_drawer, ApptMainActivity.class},
                {ApptAppSetting.class, R.id.settingLin, null},
                {ApptAdvanceActivity.class, R.id.advanceLin, null}};
        for (Object[] tap : taps) {
            Activity screen = Robolectric.buildActivity(((Class<?>) tap[0]).asSubclass(Activity.class)).setup().get();
            screen.findViewById((Integer) tap[1]).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(tap[2] == null ? null : ((Class<?>) tap[2]).getName(), next == null ? null : next.getComponent().getClassName());
            // A screen finishes only when its tap started another screen. Tapping its own tab
            // leaves it open and starts nothing.
            assertEquals(tap[2] != null, screen.isFinishing());
        }
        for (Class<? extends Activity> type : new Class[]{ApptAppSetting.class, ApptAdvanceActivity.class}) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            // Back on either screen returns to the main screen with CLEAR_TOP and finishes it.
            screen.onBackPressed();
            Intent home = shadowOf(app).getNextStartedActivity();
            assertEquals(ApptMainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void advanceShowsTheBatteryLineAndItsTilesOpenTheirScreens() {
        Activity advance = open(R.id.advanceCard, ApptAdvanceActivity.class).get();
        // The battery line comes from the battery state that DeviceState gives the device.
        assertEquals("Battery 76%, 24h 56m", text(advance, R.id.realBatteryTime));
        advance.findViewById(R.id.linBatteryInfo).performClick();
        assertStarted(ApptBattery.class);
        advance.findViewById(R.id.linMemoryBoost).performClick();
        assertStarted(ApptMemoryBoost.class);
        advance.findViewById(R.id.linAppManager).performClick();
        // The app manager tile opens the system app list, not a screen of this app.
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void notificationCleanerLeadsThroughOverlayAndListenerAccessFirst() {
        // Overlay permission is denied first, so the notification cleaner opens the overlay
        // settings page for this package.
        ShadowSettings.setCanDrawOverlays(false);
        Activity advance = open(R.id.advanceCard, ApptAdvanceActivity.class).get();
        advance.findViewById(R.id.linNotiCleaner).performClick();
        Intent overlay = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), overlay.getData());
        // Two seconds with the permission still denied start nothing more.
        idle(2000);
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(true);
        // Half a second after overlay permission is granted, the screen moves on to
        // notification-listener settings.
        idle(500);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Listener access is granted by adding this app's listener component to the secure setting
        // that lists enabled listeners.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, ApptNotifyListnerService.class).flattenToString());
        idle(800);
        assertStarted(ApptNotifyCleanActivity.class);
        // After the cleaner opens, five more seconds start nothing, so the checking stopped once
        // both grants were seen.
        idle(5000);
        assertNull(shadowOf(app).getNextStartedActivity());

        // With both grants in place, the tile opens the cleaner directly.
        advance.findViewById(R.id.linNotiCleaner).performClick();
        assertStarted(ApptNotifyCleanActivity.class);
    }

    @Test
    public void faqAnswersOpenAndClose() {
        FaqsActivity faq = faq();
        // Each pair is a heading and its answer. One tap shows the answer, and a second tap hides
        // it with GONE.
        for (int[] section : new int[][]{{R.id.secRel, R.id.secLin}, {R.id.thirdRel, R.id.thirdLin}}) {
            faq.findViewById(section[0]).performClick();
            assertEquals(View.VISIBLE, faq.findViewById(section[1]).getVisibility());
            faq.findViewById(section[0]).performClick();
            assertEquals(View.GONE, faq.findViewById(section[1]).getVisibility());
        }
    }

    @Test
    public void protectedAppsOffersTheFirstScreenThatResolvesElseSaysItIsNotNeeded() {
        FaqsActivity faq = faq();
        faq.findViewById(R.id.faqHuawei).performClick();
        // No protected-apps screen resolves on the device, so a toast names the manufacturer
        // instead.
        assertEquals("This is not needed in " + Build.MANUFACTURER + " devices", ShadowToast.getTextOfLatestToast());

        // The second intent is registered before the first, yet the first is the one started. The
        // array's order decides which screen is offered, not the order of registration.
        Intent first = ProtectedAppsIntents.pieIntents[4], second = ProtectedAppsIntents.pieIntents[5];
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(second.getComponent());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(first.getComponent());
        faq.findViewById(R.id.faqHuawei).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Build.MANUFACTURER + " Protected Apps", text(dialog, R.id.titleProtect));
        dialog.findViewById(R.id.settingsProtect).performClick();
        assertEquals(first.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
        // Choosing settings starts that screen and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void securityIsSecureOnlyWithTheLockerInstalledAndLinksToItsStorePage() {
        ActivityController<ApptApSecurity> security = open(R.id.security_layout, ApptApSecurity.class);
        // The security screen reports not secure while the locker is absent, and its link opens
        // the locker's store page.
        assertEquals(app.getString(R.string.notsecure), text(security.get(), R.id.txtsecure));
        security.get().findViewById(R.id.applocklink).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + LOCKER), store.getData());

        PackageInfo locker = new PackageInfo();
        locker.packageName = LOCKER;
        shadowOf(app.getPackageManager()).installPackage(locker);
        // Installing the locker changes the result only after a pause and resume, so the check
        // runs when the screen resumes.
        security.pause().resume();
        assertEquals(app.getString(R.string.secure), text(security.get(), R.id.txtsecure));
    }

    /** Taps the main screen's view and builds the screen it starts. */
    private <T extends Activity> ActivityController<T> open(int id, Class<T> screen) {
        main.findViewById(id).performClick();
        return follow(screen);
    }

    private FaqsActivity faq() {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.faqDrawer, 0);
        return follow(FaqsActivity.class).get();
    }

    private <T extends Activity> ActivityController<T> follow(Class<T> screen) {
        // Builds the screen from the intent that was actually started, so its extras reach the new
        // screen.
        return Robolectric.buildActivity(screen, assertStarted(screen)).setup();
    }

    private Intent assertStarted(Class<?> screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Compares class names null-safely, so a tap that started nothing fails the assert instead
        // of throwing a NullPointerException.
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    private static String text(Object screen, int id) {
        // Looks the view up on either an activity or a dialog, for the unit and protected-apps
        // dialogs.
        View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void idle(long millis) {
        // Runs only posted work that is due within the given time on the main looper. Background
        // threads are not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
