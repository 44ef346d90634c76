package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    public static SharedPreferences prefs;
    /**
     * Passed to every getSharedPreferences call; MODE_PRIVATE keeps the file readable only by this
     * app.
     */
    public static int mode = Context.MODE_PRIVATE;
    public static String catIdKey = "cat_id";
    public static String levelIdKey = "lev_ID";
    public static String batteryLevelKey = "batteryLevel";
    public static String batteryHourKey = "batteryhour";
    public static String batteryStandbyKey = "batterystandby";
    public static String batterySmsKey = "batterysms";
    public static String batteryNetworkKey = "batterynetwork";
    public static String batteryMusicKey = "batterymusic";
    public static String batteryVideoKey = "batteryvideo";
    public static boolean enabledFlag = true;
    /**
     * Static, so constructing a second instance replaces the context that every instance's
     * accessors use.
     */
    private static Context context;

    @SuppressLint("CommitPrefEdits")
    public AppPreferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        // The editor returned here is discarded, so nothing is written until a setter calls apply.
        prefs.edit();
    }



    public void setLevelId(int levelId) {
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(levelIdKey, levelId);
        // apply returns before the disk write finishes, and the new value is visible in memory at
        // once.
        editor.apply();
    }

    public void setCategoryId(int categoryId) {
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(catIdKey, categoryId);
        editor.apply();
    }



    public String getBatteryHour() {
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        // Returns null until a battery hour has been stored.
        return prefs.getString(batteryHourKey, null);
    }

    public int getCategoryId() {
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        // An unset category reads as -1.
        return prefs.getInt(catIdKey, -1);
    }

    public void setBatteryStandby(String status) {
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(batteryStandbyKey, status);
        editor.apply();
    }

    public void setBatteryVideo(String status) {
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(batteryVideoKey, status);
        editor.apply();
    }

    public void setBatteryNetwork(String status) {
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(batteryNetworkKey, status);
        editor.apply();
    }

    public void setBatterySms(String status) {
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(batterySmsKey, status);
        editor.apply();
    }

    public int getLevelId() {
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        // Unlike the category, an unset level reads as 1, not -1.
        return prefs.getInt(levelIdKey, 1);
    }

    public int getBatteryLevel() {
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        // An unset battery level reads as 0.
        return prefs.getInt(batteryLevelKey, 0);
    }

    public void setBatteryLevel(int level) {
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(batteryLevelKey, level);
        editor.apply();
    }



    public void setBatteryHour(String status) {
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(batteryHourKey, status);
        editor.apply();
    }

    public void setBatteryMusic(String status) {
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(batteryMusicKey, status);
        editor.apply();
    }

}
