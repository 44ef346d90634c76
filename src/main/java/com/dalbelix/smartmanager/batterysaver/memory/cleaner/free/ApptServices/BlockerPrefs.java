/*
 * Reads and writes app settings in the private SharedPreferences file "BlockerPrefrences":
 * reminder and notification toggles, the temperature unit, usage times, rate and privacy flags,
 * and whether the notification listener is running. The context, preferences and editor are
 * static, so all instances share them and each construction replaces them with those of the newest
 * context. Getters return false, 0 or null until a value is set. Setters write with apply, so a
 * change is visible at once in memory and written to disk in the background.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

public class BlockerPrefs {

    /**
     * Shared by every instance; the latest constructor call sets it, and all methods read through
     * it.
     */
    private static Context context;
    private static int prefsMode = Context.MODE_PRIVATE;
    /**
     * Each method fetches it again, which returns the same object for this file name within one
     * process.
     */
    public static SharedPreferences prefs;

    /**
     * Created once per construction and used by most setters; setRateUsClicked and
     * setFirstTimeRate make their own editor instead.
     */
    private static SharedPreferences.Editor editor;

    private String notiToggleKey = "notiToggle";
    private String junkReminderKey = "junkReminder";
    private String memoryReminderKey = "memoryReminder";
    private String tempReminderKey = "tempReminder";
    private String tempUnitKey = "tempUnit";
    private String serviceNotiRunKey = "serviceNotiRun";
    /**
     * These strings, spelling included, are the keys stored on disk; changing one means values
     * saved under the old key are no longer read.
     */
    private String timeUsageKey = "timeUsae";
    private String timeRamUsageKey = "timeRamUsae";
    private String timeMemUsageKey = "timeMemUsae";

    @SuppressLint("CommitPrefEdits")
    public BlockerPrefs(Context applicationContext) {
        super();
        context = applicationContext;
        // The file name must match in every method, or reads and writes would go to different
        // files.
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        editor = prefs.edit();

    }

    public void setTempUnit(String value) {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        editor.putString(tempUnitKey, value);
        editor.apply();
    }

    public void setJunkReminder(boolean value) {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        editor.putBoolean(junkReminderKey, value);
        editor.apply();
    }

    public boolean getJunkReminder() {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        return prefs.getBoolean(junkReminderKey, false);
    }

    public boolean getMemoryReminder() {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        return prefs.getBoolean(memoryReminderKey, false);
    }

    public void setNotiToggle(boolean value) {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        editor.putBoolean(notiToggleKey, value);
        editor.apply();
    }

    public boolean getNotiToggle() {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        return prefs.getBoolean(notiToggleKey, false);
    }

    public void setTempReminder(boolean value) {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        editor.putBoolean(tempReminderKey, value);
        editor.apply();
    }

    public boolean getTempReminder() {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        return prefs.getBoolean(tempReminderKey, false);
    }

    public String getTempUnit() {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        // Null until setTempUnit has stored a value.
        return prefs.getString(tempUnitKey, null);
    }

    public long getTimeMemUsage() {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        // The three usage times all default to 0 when never set.
        return prefs.getLong(timeMemUsageKey, 0);
    }

    public long getTimeRamUsage() {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        return prefs.getLong(timeRamUsageKey, 0);
    }

    public long getTimeUsage() {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        return prefs.getLong(timeUsageKey, 0);
    }

    public void setMemoryReminder(boolean value) {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        editor.putBoolean(memoryReminderKey, value);
        editor.apply();
    }

    public void setServiceNotiRun(boolean value) {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        editor.putBoolean(serviceNotiRunKey, value);
        editor.apply();
    }

    public void setRateUsClicked(boolean value) {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("rateUsClicked", value);
        // The fresh local editor shadows the shared field, so only this one value is applied.
        editor.apply();
    }

    public void setPrivacyView(boolean value) {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        editor.putBoolean("isprivacyview", value);
        editor.apply();
    }

    public void setTimeRamUsage(long value) {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        editor.putLong(timeRamUsageKey, value);
        editor.apply();
    }

    /**
     * Set true by ApptNotifyListnerService in onCreate and false in onDestroy, so it reflects
     * whichever of those ran last.
     */
    public boolean isServiceNotiRun() {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        return prefs.getBoolean(serviceNotiRunKey, false);
    }

    public boolean isRateUsClicked() {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        return prefs.getBoolean("rateUsClicked", false);
    }

    public void setTimeUsage(long value) {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        editor.putLong(timeUsageKey, value);
        editor.apply();
    }

    public boolean isPrivacyView() {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        return prefs.getBoolean("isprivacyview", false);
    }

    public int getFirstTimeRate() {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        // Stored under a literal key with no field, as are rateUsClicked and isprivacyview; it
        // defaults to 0.
        return prefs.getInt("firstTimeRate", 0);
    }

    public void setTimeMemUsage(long value) {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        editor.putLong(timeMemUsageKey, value);
        editor.apply();
    }

    public void setFirstTimeRate(int value) {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("firstTimeRate", value);
        editor.apply();
    }

    public boolean isNotificationListenerEnabled() {
        // True once this app's notification listener (ApptNotifyListnerService) has been granted
        // access in the system settings.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
