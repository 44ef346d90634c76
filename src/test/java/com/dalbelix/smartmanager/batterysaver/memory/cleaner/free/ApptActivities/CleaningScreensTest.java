/*
 * Tests the RAM, memory boost, junk, cache junk, storage and user data screens under Robolectric,
 * reaching each one by tapping through from the main screen. Three shadows stand in for the
 * device: Proc turns the shared PROC list into the process list the processes library returns,
 * Memory gives each pid its PSS and logs every kill in ENDED, and Caches reports each cache clear
 * as done at once. Each test seeds state with running(), usage() or caches(), then builds screens
 * through open() and start(), which record their controllers so tearDown can pause them. The
 * screens scan on their own threads and timers, so checks go through waitFor.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Debug;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.BlockerPrefs;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.DeviceState;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * RAM, memory boost, junk, cache junk and storage screens as the app opens them. The stand-ins add
 * what a phone has: /proc listing running apps (150, 100, 50 MB PSS), kills, cache clearing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp", instrumentedPackages = "com.jaredrummler.android.processes",
        shadows = {CleaningScreensTest.Proc.class, CleaningScreensTest.Memory.class, CleaningScreensTest.Caches.class})
public class CleaningScreensTest {
    // Shared with the Proc shadow, which has no access to the test instance; it stays empty unless
    // running() fills it, so screens see no running apps by default.
    static final List<ActivityManager.RunningAppProcessInfo> PROC = new ArrayList<>();
    // Package names in the order the screens killed them; tests compare it to APPS as a list, so
    // both the order and any duplicate kills matter.
    static final List<String> ENDED = new ArrayList<>();
    // The index order matters: APPS.get(0) is the app with the largest PSS and the first row on
    // the RAM screen, so ending that row alone leaves ENDED equal to APPS.subList(0, 1).
    static final List<String> APPS = Arrays.asList(DeviceState.APPS);

    // Robolectric can replace this library's static method only because the Config above lists its
    // package under instrumentedPackages.
    @Implements(AndroidProcesses.class)
    public static class Proc {
        @Implementation
        protected static List<AndroidAppProcess> getRunningAppProcesses() {
            // Builds each process from a Parcel rather than through a constructor. The values are
            // written in the order the creator reads them back, and the position is rewound to 0
            // before the read. Without the rewind the creator would start reading past the end of
            // the data.
            List<AndroidAppProcess> list = new ArrayList<>();
            for (ActivityManager.RunningAppProcessInfo info : PROC) {
                Parcel parcel = Parcel.obtain();
                parcel.writeString(info.processName);
                parcel.writeInt(info.pid);
                parcel.writeByte((byte) 0);
                parcel.writeInt(info.uid);
                parcel.setDataPosition(0);
                list.add(AndroidAppProcess.CREATOR.createFromParcel(parcel));
            }
            return list;
        }
    }

    @Implements(ActivityManager.class)
    public static class Memory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // Only pids[0] is read, so this works only while each call asks about one pid.
            // otherPss is in kB, so pid 2000 gets 3 * 51200 = 153600 kB = 150 MB, pid 2001 gets
            // 100 MB and pid 2002 gets 50 MB, 300 MB in total.
            info.otherPss = (2003 - pids[0]) * 51200; // DeviceState's pids 2000..2002
            return new Debug.MemoryInfo[]{info};
        }

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Records the kill and ends nothing, so the same processes remain in PROC for any
            // later scan.
            ENDED.add(packageName);
        }
    }

    // ApplicationPackageManager is not public SDK, so the shadow names it by string and sets
    // isInAndroidSdk to false.
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class Caches extends ShadowApplicationPackageManager {
        @Implementation
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            try {
                // Calls the observer straight away on the calling thread, with a null package and
                // success set to true, so a screen that waits on this callback finishes with no
                // delay.
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                throw new AssertionError(e);
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    // Holds the cool-down timestamps that the tests read and set directly, alongside the screens.
    private final BlockerPrefs prefs = new BlockerPrefs(app);

    @Before
    public void setUp() {
        // PROC, ENDED and the EventBus are static and outlive a test, so they are reset here.
        // Otherwise a previous test's processes, kills or sticky events would reach the next
        // test's screens.
        DeviceState.give(app);
        PROC.clear();
        ENDED.clear();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        // Pauses every screen the test built, most of them still resumed, so their timers and
        // callbacks stop before the next test starts.
        for (ActivityController<?> controller : opened) controller.pause();
    }

    @Test
    public void ramCardEndsOneAppThenEndAllCountsDown() {
        // Only here are the processes listed, so the RAM scan finds three rows: 150, 100 and 50
        // MB, totalling "300.00".
        running();
        Activity ram = open(main(), R.id.ramCard, ApptAppRam.class);
        waitFor(() -> rows(ram, R.id.junk_list) == 3);
        assertEquals("62", text(ram, R.id.tv_rampercent));
        assertEquals("300.00", text(ram, R.id.total_size_ram));
        View chat = row(ram, R.id.junk_list, 0);
        assertEquals("chat RAM:150.00 MB", text(chat, R.id.appname) + " " + text(chat, R.id.ramusage));
        tap(chat, R.id.btnend);
        // Ending one row removes only that row and kills only that package.
        assertEquals(2, rows(ram, R.id.junk_list));
        assertEquals(APPS.subList(0, 1), ENDED);

        // Pausing and resuming the most recent screen shows that the remaining rows and the
        // end-all button still work after the screen comes back.
        opened.get(opened.size() - 1).pause().resume(); // the user leaves the screen and comes back
        tap(ram, R.id.btn_end_allApps);
        // ENDED already held APPS.get(0). After end-all it equals the whole of APPS, so end-all
        // killed only the two remaining rows, in list order, and did not kill the first app a
        // second time.
        assertEquals(APPS, ENDED);
        waitFor(() -> shown(ram, R.id.successCard));
        assertEquals("0", text(ram, R.id.total_size_ram));
        // The cool-down is stored as a future time. The check requires it to be more than 290 s
        // ahead, which leaves slack for the time the test itself took.
        assertTrue(prefs.getTimeRamUsage() > System.currentTimeMillis() + 290_000);
        tap(ram, R.id.successDone);
        assertTrue(ram.isFinishing());
    }

    @Test
    public void advanceTabMemoryBoostEndsAllApps() throws Exception {
        running();
        android.content.pm.PackageInfo chat = app.getPackageManager().getPackageInfo(APPS.get(0), 0);
        // The label is a SpannableString and not a String, so the boost list must read labels as a
        // CharSequence.
        chat.applicationInfo.nonLocalizedLabel = new android.text.SpannableString("chat"); // a styled label
        shadowOf(app.getPackageManager()).installPackage(chat);
        // The boost screen is reached through the Advance tab, two taps deep. Each open() checks
        // the class of the screen that was started.
        Activity boost = open(open(main(), R.id.advanceCard, ApptAdvanceActivity.class), R.id.linMemoryBoost, ApptMemoryBoost.class);
        // The boost button only becomes enabled once the scan has finished, so the text checks
        // after it see the final total of 150 + 100 + 50 = 300 MB.
        waitFor(() -> boost.findViewById(R.id.boostClick).isEnabled());
        assertEquals("300.00 MB", text(boost, R.id.totalTrash));
        assertEquals("Boost 300.00 MB", text(boost, R.id.boostText));
        assertEquals("150.00 MB", text(row(boost, R.id.junk_list, 0), R.id.ramusage));

        tap(boost, R.id.boostClick);
        assertEquals(APPS, ENDED);
        waitFor(() -> shown(boost, R.id.successCard));
        assertEquals("300.00MB Memory\nCleaned", text(boost, R.id.successMemClean));
        assertTrue(prefs.getTimeMemUsage() > System.currentTimeMillis() + 290_000);
        tap(boost, R.id.successDone);
        assertTrue(boost.isFinishing());
    }

    @Test
    public void coolDownAndEmptyScansShowAlreadyCleaned() {
        // Both cool-downs are set one minute into the future, so the two screens must report that
        // cleaning is already done rather than scan.
        prefs.setTimeRamUsage(System.currentTimeMillis() + 60_000);
        prefs.setTimeMemUsage(System.currentTimeMillis() + 60_000);
        Activity ram = open(main(), R.id.ramCard, ApptAppRam.class);
        waitFor(() -> shown(ram, R.id.successCard));
        assertEquals("Already Cleaned", text(ram, R.id.ramSuccessText));
        // The first pass runs inside the cool-down. The second runs with the cool-down cleared,
        // but running() was never called, so the scan finds nothing. Both must show "Already
        // Cleaned".
        for (int i = 0; i < 2; i++) { // in the window, then with an empty scan
            Activity boost = start(ApptMemoryBoost.class, new Intent(app, ApptMemoryBoost.class));
            waitFor(() -> shown(boost, R.id.successCard));
            assertEquals("Already Cleaned", text(boost, R.id.successMemClean));
            prefs.setTimeMemUsage(0);
        }

        prefs.setTimeRamUsage(0);
        Activity empty = start(ApptAppRam.class, new Intent(app, ApptAppRam.class));
        // rows() returns -1 while the list has no adapter, so this wait passes only once a scan
        // has actually produced an empty list.
        waitFor(() -> rows(empty, R.id.junk_list) == 0);
        tap(empty, R.id.btn_end_allApps);
        assertTrue(shown(empty, R.id.rel_celebration));
        // Ending an empty list shows the celebration view but leaves the cool-down at 0, so an
        // empty clean never starts a cool-down.
        assertEquals(0, prefs.getTimeRamUsage());
    }

    @Test
    public void junkCardCleansPostedAppsThenCoolsDown() {
        usage();
        ApptMainActivity main = main();
        Activity junk = open(main, R.id.junkCard, ApptNewJunkCleaner.class);
        // The junk total comes from usage(): 10 + 20 + 30 MB of cache make "60.00 MB". It is shown
        // as soon as the screen is built, and the apps are already killed by then.
        assertEquals("Found  60.00 MB", text(junk, R.id.junkTotalText));
        assertTrue(ENDED.containsAll(APPS));
        waitFor(() -> shown(junk, R.id.successCard));
        assertEquals("Cleaned   60.00 MB", text(junk, R.id.appsFinalClose));
        assertTrue(prefs.getTimeUsage() > System.currentTimeMillis() + 290_000);

        // Resuming the main screen makes it read the cool-down that was just stored, so its junk
        // tile reads "No Junk Found".
        opened.get(0).pause().resume();
        assertEquals("No Junk Found", text(main, R.id.junkApps));
        Activity none = open(main, R.id.junkCard, ApptNewJunkCleaner.class);
        waitFor(() -> shown(none, R.id.successCard));
        assertEquals("No Junk Found", text(none, R.id.appsFinalClose));
    }

    @Test
    public void junkCleanerScansAfterUsageAccessGrant() {
        // MODE_DEFAULT does not grant usage access, so tapping the junk tile shows the access
        // dialog instead of starting the cleaner.
        usageAccess(AppOpsManager.MODE_DEFAULT);
        ApptMainActivity main = main();
        tap(main, R.id.junkCard);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.allowUsage);
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
        // Access is granted only after the settings screen has been started. The main screen must
        // notice the grant by itself and start the next screen.
        usage();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The main screen may first restart itself. That intent is skipped, and the next one must
        // carry afterPermiss.
        if (next.getComponent().getClassName().equals(ApptMainActivity.class.getName())) next = shadowOf(main).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("afterPermiss", false));
        Activity junk = start(ApptNewJunkCleaner.class, next);
        waitFor(() -> shown(junk, R.id.successCard));
        assertEquals("Cleaned   60.00 MB", text(junk, R.id.appsFinalClose));
    }

    @Test
    public void cacheJunkListsAndClearsAppCaches() throws Exception {
        // The package manager reports 5, 9 and 13 MB of cache, 27 MB in all.
        caches();
        Activity cache = start(ApptApJunkCleanActivity.class, new Intent(app, ApptApJunkCleanActivity.class));
        waitFor(() -> rows(cache, R.id.junk_list) == 3);
        View game = row(cache, R.id.junk_list, 0);
        // The largest cache is listed first, so the rows are sorted by size, largest first. This
        // row uses a one-decimal format, while the last row shows "5.00 MB".
        assertEquals("game 13.0 MB", text(game, R.id.junk_type) + " " + text(game, R.id.junk_size));
        assertEquals("5.00 MB", text(row(cache, R.id.junk_list, 2), R.id.junk_size));
        // Success appears without any tap: once listed, the screen clears the caches itself, and
        // the Caches shadow reports success at once.
        waitFor(() -> shown(cache, R.id.successCard));
        assertEquals("27.0 MB junk cleaned", text(cache, R.id.successText));
        tap(cache, R.id.successDone);
        assertTrue(cache.isFinishing());
    }

    @Test
    public void storageCardShowsFiguresAndCacheGuide() throws Exception {
        caches();
        ApptAppStorage storage = open(main(), R.id.storageCard, ApptAppStorage.class);
        // These two figures come from the storage that DeviceState sets up. The trailing spaces
        // are part of the expected text.
        assertEquals("Total Space:  61.04 GB", text(storage, R.id.txttotalstorage));
        assertEquals("Available Space: 22.89 GB ", text(storage, R.id.txtfreestorage));
        // The unnecessary-data figure is the 27 MB cache total and arrives after a background
        // scan, so it is waited for rather than read at once.
        waitFor(() -> text(storage, R.id.txtunnecessarydata).equals("Unnecessary data: 27.0 MB"));
        waitFor(() -> shown(storage, R.id.storage_progress));

        // The first delete tap shows a guide dialog. Its button opens the app-management settings.
        tap(storage, R.id.btnunnecessary_delete);
        View guide = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shown(guide, R.id.cachePermisButton));
        tap(guide, R.id.cachePermisButton);
        assertEquals("android.settings.MANAGE_APPLICATIONS_SETTINGS", shadowOf(storage).getNextStartedActivity().getAction());
        // The second tap goes straight to settings, and the check that the last dialog is not
        // showing shows that no guide was left open.
        tap(storage, R.id.btnunnecessary_delete);
        assertEquals("android.settings.MANAGE_APPLICATIONS_SETTINGS", shadowOf(storage).getNextStartedActivity().getAction());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mainCacheTileCleansAndItsGuideAndFeedbackLeadToTheirScreens() throws Exception {
        running();
        caches();
        ComponentName mail = DeviceState.mailApp(app);
        ApptMainActivity main = main();
        // The main screen's cache tile shows the same 27 MB total as the cache screen once its
        // scan ends.
        waitFor(() -> text(main, R.id.mTxtCacheUsed).equals("27.0 MB"));
        assertTrue(shown(main, R.id.mCleanAll));
        tap(main, R.id.mCleanAll);
        // Clean-all kills on a background thread, so the test waits until every app has been
        // killed before comparing the order.
        waitFor(() -> ENDED.size() == APPS.size());
        assertEquals(APPS, ENDED);

        tap(main, R.id.mCleanCache);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button3);
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(main, R.id.mFeedback);
        // The feedback intent must resolve to the mail app that DeviceState registered, not just
        // carry the expected action.
        assertEquals(mail, shadowOf(main).getNextStartedActivity().resolveActivity(app.getPackageManager()));
    }

    @Test
    public void storageTileOpensDetailsOnlyWithPermission() {
        ApptAppStorage storage = open(main(), R.id.storageCard, ApptAppStorage.class);
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        tap(storage, R.id.images_layout);
        // Tapping the images tile asks for write access to external storage before opening
        // anything.
        assertEquals(permission[0], shadowOf(storage).getLastRequestedPermission().requestedPermissions[0]);
        // Drains any activity the tap may have started, so the null check below sees only what the
        // result callback starts.
        shadowOf(storage).getNextStartedActivity();
        // -1 is PERMISSION_DENIED, and with it no screen opens. 0 is PERMISSION_GRANTED, and with
        // it the details screen opens with key "img". The request code is passed back exactly as
        // the screen used it.
        storage.onRequestPermissionsResult(147, permission, new int[]{-1});
        assertNull(shadowOf(storage).getNextStartedActivity());

        shadowOf(app).grantPermissions(permission);
        storage.onRequestPermissionsResult(147, permission, new int[]{0});
        assertEquals("img", shadowOf(storage).getNextStartedActivity().getStringExtra("key"));
    }

    @Test
    public void userDataAppsUninstallsCheckedApp() throws Exception {
        // The user data screen lists only packages with an APK path, so each of the three apps
        // gets a sourceDir under /data/app.
        for (String name : APPS) { // a phone's apps have their APK
            PackageInfo info = app.getPackageManager().getPackageInfo(name, 0);
            info.applicationInfo.sourceDir = "/data/app/" + name + "/base.apk";
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        Activity storage = open(main(), R.id.storageCard, ApptAppStorage.class);
        Activity details = open(open(storage, R.id.btn__userdata, ApptAppUserData.class), R.id.application_layout, ApptApDetails.class);
        assertEquals("Applications", text(details, R.id.toolbar_heading));
        // Four rows: the three apps plus this app itself.
        assertEquals(4, rows(details, R.id.detail_list)); // the three and this app
        View maps = null;
        for (int i = 0; i < 4; i++) {
            // The row's size view holds the package name, so it is used to find the row for
            // APPS.get(1) whatever the list order is.
            if (text(row(details, R.id.detail_list, i), R.id.size).equals(APPS.get(1))) maps = row(details, R.id.detail_list, i);
        }
        tap(maps, R.id.checkbox);
        tap(details, R.id.detail_action);
        Intent uninstall = shadowOf(details).getNextStartedActivity();
        // Only the checked app is passed to the uninstall intent, as a package: URI.
        assertEquals(Intent.ACTION_DELETE + " package:" + APPS.get(1), uninstall.getAction() + " " + uninstall.getDataString());
    }

    private ApptMainActivity main() {
        return start(ApptMainActivity.class, new Intent(app, ApptMainActivity.class));
    }

    /** Taps the view and builds the screen it starts, as the system would. */
    private <T extends Activity> T open(Activity from, int id, Class<T> type) {
        tap(from, id);
        // Takes the intent that the tap sent, so the new screen gets the same extras a user's tap
        // would give it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume. The controller is kept so
        // tearDown can pause it and tests can pause and resume it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        // Runs half a second of main-looper time, so work posted during creation has run before
        // the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller.get();
    }

    /** Lets the screens' own threads and timers run, up to a minute of screen time. */
    private static void waitFor(BooleanSupplier condition) {
        // Up to 600 rounds of 10 ms real sleep plus 100 ms of looper time. That is about 6 s of
        // wall time, and the sleep lets background threads post their results. If the condition
        // never holds, the final assert fails without a message.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10); // real time, for the screens' own threads
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The view with the id on a screen (an activity) or in a row. */
    private static View find(Object screen, int id) {
        // Searches the whole window for an activity, so views that appear in an attached dialog or
        // overlay are found too.
        return (screen instanceof View ? (View) screen : ((Activity) screen).getWindow().getDecorView()).findViewById(id);
    }

    private static void tap(Object screen, int id) {
        find(screen, id).performClick();
    }

    private static boolean shown(Object screen, int id) {
        return find(screen, id).isShown();
    }

    private static String text(Object screen, int id) {
        return ((TextView) find(screen, id)).getText().toString();
    }

    private static int rows(Activity activity, int list) {
        View view = activity.findViewById(list);
        // A ListView reports its adapter's count. A RecyclerView with no adapter yet reports -1,
        // which no expected count matches.
        if (view instanceof ListView) return ((ListView) view).getCount();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static View row(Activity activity, int list, int index) {
        View view = activity.findViewById(list);
        // getChildAt indexes only the laid-out children, so the index must be a visible row. The
        // tall test screen set in Config keeps short lists fully laid out.
        if (view instanceof ListView) return ((ListView) view).getChildAt(index);
        RecyclerView recycler = (RecyclerView) view;
        // A RecyclerView binds rows only after layout, so it is scrolled to the row, and the wait
        // lasts until a view holder exists.
        recycler.scrollToPosition(index);
        waitFor(() -> recycler.findViewHolderForAdapterPosition(index) != null);
        return recycler.findViewHolderForAdapterPosition(index).itemView;
    }

    /** /proc lists the running apps. */
    private void running() {
        // Copies the ActivityManager's process list, which DeviceState set up with pids 2000 to
        // 2002, into PROC so the Proc shadow serves the same apps.
        PROC.addAll(((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses());
    }

    private void usageAccess(int mode) {
        // Sets the usage-stats app op for this app's own uid and package, which is what
        // usage-access checks read.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), mode);
    }

    /** Usage access, the three apps used just now, with 10, 20 and 30 MB of cache. */
    private void usage() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            // Each app's daily stats span an hour either side of now and record its last use as
            // now, so any recent-use window includes all three.
            shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    UsageStatsBuilder.newBuilder().setPackageName(APPS.get(i)).setFirstTimeStamp(now - 3_600_000)
                            .setLastTimeStamp(now + 3_600_000).setLastTimeUsed(now).build());
            StorageStats stats = new StorageStats();
            // Multiplication binds tighter than the shift, so this is (i + 1) * 10 shifted by 20
            // bits: 10, 20 and 30 MB.
            stats.cacheBytes = (i + 1) * 10L << 20;
            shadowOf((StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE))
                    .addStorageStats(StorageManager.UUID_DEFAULT, APPS.get(i), Process.myUserHandle(), stats);
        }
    }

    /** The package manager's sizes: 5, 9 and 13 MB of cache. */
    private void caches() throws Exception {
        for (int i = 0; i < 3; i++) {
            PackageStats stats = new PackageStats(APPS.get(i));
            // (i + 1) * 4 MB of internal cache plus 1 MB of external cache gives 5, 9 and 13 MB,
            // 27 MB in total.
            stats.cacheSize = (i + 1) * 4L << 20;
            stats.externalCacheSize = 1L << 20;
            shadowOf(app.getPackageManager()).addPackage(app.getPackageManager().getPackageInfo(APPS.get(i), 0), stats);
        }
    }
}
