/*
 * Two fixed, ordered tables of explicit Intents, each naming a package and an activity class of a
 * device maker's own settings screen; nothing here checks that these exist. The arrays are static
 * and shared, so callers get the same Intent objects every time.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Phone makers' auto-start and protected-apps settings screens. ProtectedAppsHelper opens the first
 * one that resolves: legacyIntents below Android 9, pieIntents from Android 9 on.
 */
public class ProtectedAppsIntents {

    /**
     * Twelve entries are tried in this order. Two of them name different screens of the same
     * package, so a device that offers either screen is still matched.
     */
    static final Intent[] legacyIntents = {
            component("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            component("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            component("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            component("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            component("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
            component("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            component("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            component("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            component("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
            component("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"),
            component("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"),
            component("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity")
    };

    /**
     * A shorter list for Android 9 on. The BatteryActivity entry differs from legacyIntents in its
     * class path: battery.ui instead of ui.battery.
     */
    static final Intent[] pieIntents = {
            component("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            component("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            component("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
            component("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            component("com.samsung.android.lool", "com.samsung.android.sm.battery.ui.BatteryActivity"),
            component("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"),
            component("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity")
    };

    /**
     * Builds an explicit Intent with only a component, no action or flags. ComponentName just
     * stores the two strings, so a missing app shows up only when the Intent is resolved. Since
     * the arrays share these objects, a caller that adds flags or extras changes them for later
     * callers too.
     */
    private static Intent component(String packageName, String className) {
        return new Intent().setComponent(new ComponentName(packageName, className));
    }
}
