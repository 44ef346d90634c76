/*
 * Drives the first-run flow through Robolectric. The launcher intent must name the terms screen,
 * and accepting the terms stores default preferences and moves on to the splash. The splash starts
 * the duplicate scan only with storage permission and opens the main screen after about 4.5 s. The
 * main screen then fills its figures from device state seeded by DeviceState. Every test starts
 * from DeviceState.give and an emptied database singleton, so no test reuses another's database.
 * Started activities and services are read from the application shadow's queues, and helpers clear
 * the activity queue before a test inspects what a click started.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.ApptBattery;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase.ApptRoomDatabase;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase.DuplicateEntry;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.ApptDuplicateDataService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.ApptNewBackNotifyService;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Issue 6: terms, splash and the main screen, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class TermsSplashMainTest {
    /**
     * One hour in milliseconds (60 × 60 × 1000), used to build a usage bucket that begins an hour
     * before now and ends an hour after it.
     */
    private static final long HOUR = 3_600_000;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        DeviceState.give(app);
        ApptRoomDatabase.instance = null; // each test's app has its own files
    }

    @Test
    public void acceptingTermsStoresDefaultsAndOpensSplashAndLaterStartsGoStraightThere() {
        // Accepting stores five on-flags and the temperature unit "f", then the terms screen
        // finishes and the splash is started.
        Activity terms = launch();
        terms.findViewById(R.id.acceptTerms).performClick();
        BlockerPrefs prefs = new BlockerPrefs(app);
        assertTrue(prefs.isPrivacyView() && prefs.getNotiToggle() && prefs.getJunkReminder()
                && prefs.getMemoryReminder() && prefs.getTempReminder());
        assertEquals("f", prefs.getTempUnit());
        assertTrue(terms.isFinishing());
        assertStarted(ApptSplashScreenAct.class);

        // The same launch intent, after acceptance, gives a screen without the accept button that
        // finishes at once and forwards to the splash.
        Activity later = launch();
        assertNull(later.findViewById(R.id.acceptTerms));
        assertTrue(later.isFinishing());
        assertStarted(ApptSplashScreenAct.class);
    }

    @Test
    public void privacyLinkOpensThePolicyOnlineAndSaysNoInternetOffline() {
        // Online, the click starts an ACTION_VIEW intent on the privacy_link string. After the
        // network goes away, the same click starts nothing and only shows the no_internet toast.
        Activity terms = launch();
        terms.findViewById(R.id.privacyPolicyText).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(app.getString(R.string.privacy_link)), view.getData());

        // A null active network is the offline case the terms screen checks before it opens the
        // link.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        terms.findViewById(R.id.privacyPolicyText).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashStartsTheDuplicateScanWithStoragePermissionAndOpensMainAfterItsDelay() {
        // Without storage permissions the splash is built and destroyed, and it must not have
        // started any service.
        Robolectric.buildActivity(ApptSplashScreenAct.class).setup().destroy();
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears anything the first splash queued, so that assertStarted below sees only this
        // splash's own start.
        shadowOf(app).clearNextStartedActivities();
        Activity splash = Robolectric.buildActivity(ApptSplashScreenAct.class).setup().get();
        assertEquals(ApptDuplicateDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Brackets the splash delay: nothing has started after 4400 ms, and the main screen has
        // started after 4600 ms.
        idle(4400);
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(200);
        assertTrue(splash.isFinishing());
        assertStarted(ApptMainActivity.class);

        // Goes to the background 1 s in and then comes back. The further 4.6 s after resuming
        // covers the whole delay measured above, so the main screen must be open whether the timer
        // kept running or started again.
        ActivityController<ApptSplashScreenAct> left = Robolectric.buildActivity(ApptSplashScreenAct.class).setup();
        idle(1000);
        left.pause().stop(); // home pressed during the splash, then back to the app
        left.restart().resume();
        idle(4600);
        assertTrue(left.get().isFinishing());
        assertStarted(ApptMainActivity.class);
    }

    @Test
    public void mainShowsFiguresComputedFromTheDevice() throws Exception {
        long now = System.currentTimeMillis(); // the app's own clock; today's usage bucket spans it
        // The three sizes given here, 1, 2 and 3 MiB, add up to the "6.00 MB" asserted below.
        DeviceState.launchable(app, 1 << 20, 2 << 20, 3 << 20);
        for (String name : new String[]{DeviceState.APPS[0], DeviceState.APPS[2]}) { // used today
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    UsageStatsBuilder.newBuilder().setPackageName(name).setFirstTimeStamp(now - HOUR).setLastTimeStamp(now + HOUR).build());
        }
        // Writes the same three-byte a.jpg into the files and cache directories. Their two paths
        // form a single duplicate group, which the main screen reports as "1 Files".
        ArrayList<String> copies = new ArrayList<>();
        for (File dir : new File[]{app.getFilesDir(), app.getCacheDir()}) {
            copies.add(Files.write(new File(dir, "a.jpg").toPath(), new byte[3]).toString());
        }
        // The Room insert runs on its own thread and is joined before the screen opens, because
        // Room rejects database access on the main thread by default.
        Thread insert = new Thread(() -> ApptRoomDatabase.getInstance(app).getDuplicateDao()
                .insertDuplicate(new DuplicateEntry(copies, false, 6, "a.jpg")));
        insert.start();
        insert.join();
        // With the notification toggle on, opening the main screen also starts
        // ApptNewBackNotifyService, which is checked after the figures.
        new BlockerPrefs(app).setNotiToggle(true);

        ActivityController<ApptMainActivity> screen = main();
        ApptMainActivity main = screen.get();
        // Waits for the figures that background tasks fill in. RAM used 2.5 of 4.0 GB is 62.5%,
        // shown as "62%". Storage used 38.15 of 61.04 GB is the same ratio and also shows "62%".
        until(() -> "76%".equals(ring(main, R.id.batteryProgress)) && text(main, R.id.coolApps).startsWith("3")
                && !text(main, R.id.mTxtCacheUsed).isEmpty() && !text(main, R.id.totalDupliFiles).isEmpty());
        assertEquals("Used: 2.5 GB", text(main, R.id.usedRam));
        assertEquals("Free: 1.5 GB", text(main, R.id.freeRam));
        assertEquals("62%", ring(main, R.id.ramProgress));
        assertEquals("Used: 38.15 GB", text(main, R.id.usedStorageF));
        assertEquals("Free: 22.89 GB", text(main, R.id.freeStorage));
        assertEquals("62%", ring(main, R.id.storageProgress));
        assertEquals("6.00 MB", text(main, R.id.mTxtCacheUsed));
        assertEquals("3 Apps", text(main, R.id.boosterApps));
        assertEquals("3 Apps heat", text(main, R.id.coolApps));
        // Only APPS[0] and APPS[2] have usage in today's bucket, so two apps are counted here.
        assertEquals("2 Apps", text(main, R.id.junkApps));
        assertEquals("1 Files", text(main, R.id.totalDupliFiles));
        assertEquals(ApptNewBackNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        screen.pause().resume(); // back on the main screen, the same apps count once
        idle(2000);
        assertEquals("2 Apps", text(main, R.id.junkApps));
    }

    @Test
    public void mainSaysStorageIsNotAvailableWhenItIsNotMounted() {
        // An unmounted external storage state must make the main screen show the
        // storagenotavailable toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        main();
        assertEquals(app.getString(R.string.storagenotavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachCardAndDrawerItemOpensItsScreen() {
        // Storage permission is granted first, because without it the app manager item asks for
        // permission instead of opening, as the next test shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ApptMainActivity main = main().get();
        // Each row pairs a clicked view id with the screen class it must start. Each click's
        // intent is taken off the queue before the next click.
        Object[][] cards = {
                {R.id.ramCard, ApptAppRam.class}, {R.id.storageCard, ApptAppStorage.class},
                {R.id.batteryCard, ApptBattery.class}, {R.id.junkCard, ApptNewJunkCleaner.class},
                {R.id.dupliCard, ApptGalleryImgSelect.class}, {R.id.advanceCard, ApptAdvanceActivity.class},
                {R.id.deviceStatusCard, ApptDeviceStatus.class}, {R.id.settingsCard, ApptAppSetting.class},
                {R.id.security_layout, ApptApSecurity.class}};
        for (Object[] card : cards) {
            main.findViewById((Integer) card[0]).performClick();
            assertStarted((Class<?>) card[1]);
        }
        Object[][] items = {
                {R.id.nav_settings, ApptAppSetting.class}, {R.id.faqDrawer, FaqsActivity.class},
                {R.id.nav_uninstaller, ApptApDetails.class}};
        NavigationView drawer = main.findViewById(R.id.nav_view);
        for (Object[] item : items) {
            drawer.getMenu().performIdentifierAction((Integer) item[0], 0);
            assertStarted((Class<?>) item[1]);
        }
        // Share must open a chooser, and the two store items must start an intent whose data host
        // is the store's web host.
        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        for (int id : new int[]{R.id.nav_recommended, R.id.moreApps}) {
            drawer.getMenu().performIdentifierAction(id, 0);
            assertEquals("play.google.com", shadowOf(app).getNextStartedActivity().getData().getHost());
        }
    }

    @Test
    public void drawerAppManagerAsksForStorageFirstAndOpensOnceGranted() {
        ApptMainActivity main = main().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_uninstaller, 0);
        // Without storage permission the item starts the system permission request under code 284,
        // not the app manager.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(284, request.requestCode);
        // Robolectric does not answer the request, so the test grants the permissions and delivers
        // the result itself. Only after that does the app manager open.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(284, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertStarted(ApptApDetails.class);
    }

    @Test
    public void backAndTheDrawerOfferRateThenExitAndThePrivacyIconShowsThePolicy() throws Exception {
        ApptMainActivity main = main().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        android.content.ComponentName mail = DeviceState.mailApp(app);
        // Each row holds a star rating, the label the button must show and the URI its click must
        // open: 4 stars lead to a store review, 3 stars to a feedback mail.
        Object[][] ratings = {{4, "Rate Us", "https://play.google.com/store/apps/details?id=" + app.getPackageName()},
                {3, "Feedback", "mailto:feedback@northwind.example?subject=Northwind Smart Manager&body=Type here"}};
        for (Object[] rating : ratings) {
            // A rating above 3 takes the back-button path, which on a first launch shows the rate
            // dialog. The 3-star row opens the same dialog from the drawer.
            if ((Integer) rating[0] > 3) {
                main.onBackPressed(); // the first launch asks for a rating on the way out
            } else {
                drawer.getMenu().performIdentifierAction(R.id.nav_rate, 0);
            }
            Dialog rate = ShadowDialog.getLatestDialog();
            ((RatingBar) rate.findViewById(R.id.rateStars)).setRating((Integer) rating[0]);
            assertEquals(rating[1], text(rate, R.id.rateUsAllow));
            rate.findViewById(R.id.rateUsAllow).performClick();
            assertEquals(Uri.parse((String) rating[2]), shadowOf(app).getNextStartedActivity().getData());
            assertFalse(rate.isShowing());
        }
        // After both ratings have been submitted, the rate-us flag must be set.
        assertTrue(new BlockerPrefs(app).isRateUsClicked());
        shadowOf(app.getPackageManager()).removeActivity(mail); // a phone without a mail app
        drawer.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        Dialog noMail = ShadowDialog.getLatestDialog();
        ((RatingBar) noMail.findViewById(R.id.rateStars)).setRating(3);
        noMail.findViewById(R.id.rateUsAllow).performClick();
        // With no activity left to handle mail, the feedback click must start nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        main.findViewById(R.id.privacyIco).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        String policy = new String(app.getAssets().open("privacy_policy.txt").readAllBytes(), StandardCharsets.UTF_8);
        // The policy text reaches the dialog asynchronously, so the test waits until it is
        // non-empty and then compares it with the whole asset.
        until(() -> text(privacy, R.id.privacyData).length() > 0);
        assertEquals(policy, text(privacy, R.id.privacyData));
        privacy.findViewById(R.id.privacyButton).performClick();
        assertFalse(privacy.isShowing());

        // This time back shows the exit dialog. Its cross must close the dialog and keep the
        // activity, while the drawer's exit item leads to a dialog whose button12 finishes the
        // screen.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.backCross).performClick();
        assertFalse(exit.isShowing() || main.isFinishing());
        drawer.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button12).performClick();
        assertTrue(main.isFinishing());
    }

    private Activity launch() {
        // Resolves the launcher intent from the package manager, so the test fails if the launcher
        // entry points anywhere but the terms screen.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ApptTermsConditions.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(ApptTermsConditions.class, start).setup().get();
    }

    /** The main screen as the splash opens it. */
    private ActivityController<ApptMainActivity> main() {
        // Clears the activity queue after setup, so tests see only what their own clicks start.
        // The service queue is left as it is, so services started by the screen can still be
        // checked.
        ActivityController<ApptMainActivity> main = Robolectric.buildActivity(ApptMainActivity.class, new Intent(app, ApptMainActivity.class)).setup();
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    private void assertStarted(Class<?> screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Compares the expected name with null when nothing was started, so a missing start fails
        // with the class name in the message rather than a NullPointerException.
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
    }

    private static String text(Object screen, int id) {
        // Takes either an Activity or a Dialog, since both have findViewById. Any other object
        // fails the Dialog cast.
        View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static String ring(Activity screen, int id) {
        // The progress ring's label is read from its field named text by reflection.
        return ReflectionHelpers.getField(screen.findViewById(id), "text");
    }

    private static void idle(long millis) {
        // Advances only the main looper's simulated clock, running every task due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets time pass while the screen's background tasks finish, up to 30 s of it. */
    private static void until(BooleanSupplier done) {
        // At most 150 rounds of 200 ms looper time make up the 30 s. Each round also sleeps 10 ms
        // of real time so background threads can post their results. The loop ends quietly on
        // timeout, and the caller's assertions then fail.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(200);
        }
    }
}
