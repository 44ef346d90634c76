/*
 * Looks up string resources through a static Context. The context must be assigned before
 * getString, clearAppCaches, killBackgroundApp or PackageCacheScanner runs.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event;

import android.content.Context;

public class ResourceHelper {
    public static Context context;

    public static String getString(int resId) {
        return context.getResources().getString(resId);
    }
}
