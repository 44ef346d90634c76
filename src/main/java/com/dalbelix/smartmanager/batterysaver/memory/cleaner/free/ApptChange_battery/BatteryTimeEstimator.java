/*
 * Turns a battery percentage into a fixed remaining-time string and stores it with
 * AppPreferences.setBatteryHour. Each method splits the range into ten 10-point bands, from 90 and
 * up down to below 10. The three methods hold different tables: extended gives the longest times
 * and short the shortest. Each call builds a fresh AppPreferences in the shared static field, and
 * nothing else is kept between calls.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery;

import android.content.Context;

/**
 * Stores an estimated remaining battery time for a given battery percentage
 */

public class BatteryTimeEstimator {

    /**
     * Replaced on every call; no method reads it before assigning it.
     */
    static AppPreferences powerModeManager;

    /**
     * Example: 75 fails >= 90 and >= 80, then matches >= 70 and stores "24 h 56 m". Values above
     * 100 fall in the top band and negatives in the bottom one, so every int stores exactly one
     * string.
     */
    public static void estimateStandard(Context context, int batteryPct) {
        powerModeManager = new AppPreferences(context);

        if (batteryPct >= 90) {
            powerModeManager.setBatteryHour("30 h 20 m");
        } else if (batteryPct < 90 && batteryPct >= 80) {
            powerModeManager.setBatteryHour("27 h 30 m");
        } else if (batteryPct < 80 && batteryPct >= 70) {
            powerModeManager.setBatteryHour("24 h 56 m");
        } else if (batteryPct < 70 && batteryPct >= 60) {
            powerModeManager.setBatteryHour("22 h 45 m");
        } else if (batteryPct < 60 && batteryPct >= 50) {
            powerModeManager.setBatteryHour("19 h 00 m");
        } else if (batteryPct < 50 && batteryPct >= 40) {
            powerModeManager.setBatteryHour("16 h 25 m");
        } else if (batteryPct < 40 && batteryPct >= 30) {
            powerModeManager.setBatteryHour("12 h 55 m");
        } else if (batteryPct < 30 && batteryPct >= 20) {
            powerModeManager.setBatteryHour("9 h 50 m");
        } else if (batteryPct < 20 && batteryPct >= 10) {
            powerModeManager.setBatteryHour("6 h 20 m");
        } else if (batteryPct < 10) {
            powerModeManager.setBatteryHour("3 h 38 m");
        }
    }

    /**
     * Same banding as estimateStandard with shorter times: at 75 it stores "15 h 18 m", and at 5
     * it stores "1 h 28 m".
     */
    public static void estimateShort(Context context, int batteryPct) {
        powerModeManager = new AppPreferences(context);

        /**
         * individually set for 10 percent interval
         */
        if (batteryPct >= 90) {
            powerModeManager.setBatteryHour("18 h 25 m");
        } else if (batteryPct < 90 && batteryPct >= 80) {
            powerModeManager.setBatteryHour("16 h 45 m");
        } else if (batteryPct < 80 && batteryPct >= 70) {
            powerModeManager.setBatteryHour("15 h 18 m");
        } else if (batteryPct < 70 && batteryPct >= 60) {
            powerModeManager.setBatteryHour("13 h 19 m");
        } else if (batteryPct < 60 && batteryPct >= 50) {
            powerModeManager.setBatteryHour("10 h 49 m");
        } else if (batteryPct < 50 && batteryPct >= 40) {
            powerModeManager.setBatteryHour("8 h 53 m");
        } else if (batteryPct < 40 && batteryPct >= 30) {
            powerModeManager.setBatteryHour("6 h 10 m");
        } else if (batteryPct < 30 && batteryPct >= 20) {
            powerModeManager.setBatteryHour("4 h 25 m");
        } else if (batteryPct < 20 && batteryPct >= 10) {
            powerModeManager.setBatteryHour("2 h 05 m");
        } else if (batteryPct < 10) {
            powerModeManager.setBatteryHour("1 h 28 m");
        }
    }

    /**
     * Takes a float, so band edges are exact: 89.9 is below 90 and stores "41 h 55 m". NaN fails
     * every comparison and stores nothing.
     */
    public static void estimateExtended(Context context, float batteryPct) {
        powerModeManager = new AppPreferences(context);

        if (batteryPct >= 90.0F) {
            powerModeManager.setBatteryHour("44 h 46 m");
        } else if (batteryPct < 90.0F && batteryPct >= 80.0F) {
            powerModeManager.setBatteryHour("41 h 55 m");
        } else if (batteryPct < 80.0F && batteryPct >= 70.0F) {
            powerModeManager.setBatteryHour("39 h 26 m");
        } else if (batteryPct < 70.0F && batteryPct >= 60.0F) {
            powerModeManager.setBatteryHour("36 h 49 m");
        } else if (batteryPct < 60.0F && batteryPct >= 50.0F) {
            powerModeManager.setBatteryHour("32 h 54 m");
        } else if (batteryPct < 50.0F && batteryPct >= 40.0F) {
            powerModeManager.setBatteryHour("29 h 43 m");
        } else if (batteryPct < 40.0F && batteryPct >= 30.0F) {
            powerModeManager.setBatteryHour("24 h 20 m");
        } else if (batteryPct < 30.0F && batteryPct >= 20.0F) {
            powerModeManager.setBatteryHour("19 h 30 m");
        } else if (batteryPct < 20.0F && batteryPct >= 10.0F) {
            powerModeManager.setBatteryHour("12 h 20 m");
        } else if (batteryPct < 10.0F) {
            powerModeManager.setBatteryHour("5 h 30 m");
        }
    }
}
