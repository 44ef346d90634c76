/*
 * Gives a Robolectric application the device facts a phone would report: memory figures, a sticky
 * battery broadcast, mounted storage with sizes, and three packages that are both installed and
 * running. give sets the base. launchable must come after it, since it reads back the packages
 * give installed, while mailApp and accessibilityOn stand alone. Index i in APPS ties a package to
 * uid 10100 + i, pid 2000 + i and version 2.i.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

/**
 * What a phone has and a fresh Robolectric device lacks: memory figures, a battery broadcast,
 * mounted storage with sizes, and a few installed, running user apps.
 */
public final class DeviceState {
    /**
     * Order matters: the cache sizes passed to launchable, and each app's uid, pid and version,
     * follow the index.
     */
    public static final String[] APPS = {"com.example.chat", "com.example.maps", "com.example.game"};

    public static void give(Application app) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total, 1.5 GiB available (3 × 2^29) and a 256 MiB threshold; lowMemory is left
        // false.
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        memory.threshold = 1L << 28;
        shadowOf(am).setMemoryInfo(memory);
        battery(app, 76);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 4 KiB blocks: 64 GB in all, 24 GB free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16_000_000, 6_000_000, 6_000_000);
        // Same sizes as the data partition. Free and available blocks are equal, so no blocks
        // count as reserved.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16_000_000, 6_000_000, 6_000_000);
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        for (int i = 0; i < APPS.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = APPS[i];
            info.versionName = "2." + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = APPS[i];
            // Cuts the 12-character com.example. prefix, leaving chat, maps and game.
            info.applicationInfo.name = APPS[i].substring(12);
            // The uids run from 10100 to 10102, the same as the matching process below, so a
            // process and its package can be joined by uid.
            info.applicationInfo.uid = 10100 + i;
            shadowOf(app.getPackageManager()).installPackage(info);
            ActivityManager.RunningAppProcessInfo process =
                    new ActivityManager.RunningAppProcessInfo(APPS[i], 2000 + i, new String[]{APPS[i]});
            // The constructor takes no uid, so it is set here to match the installed package.
            process.uid = 10100 + i;
            running.add(process);
        }
        shadowOf(am).setProcesses(running);
    }

    /** The sticky ACTION_BATTERY_CHANGED a phone keeps, at the given charge, discharging, 31.2 °C. */
    public static void battery(Application app, int level) {
        // Sticky, so registerReceiver with a null receiver returns this intent, and calling
        // battery again replaces it with the new level. 312 is in tenths of a degree and 3900 in
        // millivolts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
    }

    /**
     * Makes APPS launchable user apps (a launcher activity, installed under /data/app) whose caches
     * hold the given sizes in bytes, in the order of APPS.
     */
    public static void launchable(Application app, long... cacheBytes) throws Exception {
        android.content.pm.PackageManager pm = app.getPackageManager();
        for (int i = 0; i < APPS.length; i++) {
            // Reads back what give installed; without give this throws NameNotFoundException.
            PackageInfo info = pm.getPackageInfo(APPS[i], 0);
            info.applicationInfo.publicSourceDir = "/data/app/" + APPS[i] + "/base.apk";
            info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir;
            android.content.pm.PackageStats stats = new android.content.pm.PackageStats(APPS[i]);
            // Missing sizes count as 0: launchable(app, 5000) gives chat 5000 bytes and gives maps
            // and game none. Sizes past the third are ignored.
            stats.cacheSize = i < cacheBytes.length ? cacheBytes[i] : 0;
            shadowOf(pm).addPackage(info, stats);
            android.content.pm.ActivityInfo launcher = new android.content.pm.ActivityInfo();
            launcher.packageName = APPS[i];
            launcher.name = APPS[i] + ".Main";
            // Shares the package's ApplicationInfo, so the activity reports the /data/app source
            // dir set above.
            launcher.applicationInfo = info.applicationInfo;
            shadowOf(pm).addOrUpdateActivity(launcher);
            // MAIN plus LAUNCHER lets a query for launcher intents resolve to this activity.
            android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(pm).addIntentFilterForActivity(new android.content.ComponentName(APPS[i], launcher.name), filter);
        }
    }

    /** A mail app that composes mailto: addresses. */
    public static android.content.ComponentName mailApp(Application app) {
        android.content.ComponentName mail = new android.content.ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        // startActivity adds CATEGORY_DEFAULT to implicit intents, so a SENDTO intent for a
        // mailto: address resolves here only because the filter has that category.
        android.content.IntentFilter mailto = new android.content.IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        return mail;
    }

    /** This app's accessibility service switched on in Settings, and drawing over apps allowed. */
    public static void accessibilityOn(Application app) {
        android.provider.Settings.Secure.putInt(app.getContentResolver(), android.provider.Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // Entries take the package/class form, and the class here is the app's
        // ApptAccessibilityService.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + app.getPackageName() + ".ApptChange_battery.ApptAccessibilityService");
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
    }
}
