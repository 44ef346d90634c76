/*
 * Storage and process helpers for the cleaner. They turn byte counts into localized size text,
 * delete other apps' external cache folders, ask the system to free cached storage, and kill a
 * package's background processes. The cleanup and kill helpers read ResourceHelper.context, so it
 * must be set first. clearAppCaches reports back by sending message 4352 to the given handler from
 * the system's callback, and deleteRecursively does the file removal.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class StorageUtils {
    public static String formatFileSize(Context context, long bytes) {
        String value;
        // A null context returns an empty string before any unit is worked out.
        if (context == null) {
            return "";
        }
        int i = R.string.byte_short;
        float f = (float) bytes;
        // Each step divides by 1024 and moves to the next unit while the value is above 900.
        // Example: 1,000,000 bytes becomes 976.56 KB, which is still over 900, so it becomes 0.95
        // MB.
        if (f > 900.0f) {
            i = R.string.kilo_byte_short;
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            i = R.string.mega_byte_short;
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            i = R.string.giga_byte_short;
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            i = R.string.tera_byte_short;
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            i = R.string.peta_byte_short;
            f /= 1024.0f;
        }
        // The number of decimals shrinks as the value grows: two places below 10, one below 100,
        // none above. Example: 0.9537 prints as 0.95, 45.67 as 45.7 and 512 as 512.
        if (f < 1.0f) {
            value = String.format("%.2f", Float.valueOf(f));
        } else if (f < 10.0f) {
            value = String.format("%.2f", Float.valueOf(f));
        } else if (f < 100.0f) {
            value = String.format("%.1f", Float.valueOf(f));
        } else {
            value = String.format("%.0f", Float.valueOf(f));
        }
        // The clean_file_size_suffix format string joins the number text and the localized unit
        // text.
        return context.getResources().getString(R.string.clean_file_size_suffix, new Object[]{value, context.getString(i)});
    }


    /**
     * Builds each installed app's external cache path by putting that app's package name in place
     * of this app's own name in this app's external cache path. It deletes that folder when it
     * exists, then asks the system to free storage.
     */
    public static void clearAppCaches(final Handler handler) {

        final Context context = ResourceHelper.context;

        File externalCacheDir = context.getExternalCacheDir();

        // Without an external cache directory, no folders are deleted and the system request is
        // skipped as well.
        if (externalCacheDir == null) return;

        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> installedPackages = packageManager.getInstalledApplications(256);

        for (ApplicationInfo applicationInfo : installedPackages) {
            // String.replace swaps every occurrence of this app's package name in the path.
            // Example: Android/data/<own package>/cache becomes Android/data/<other
            // package>/cache.
            String pathName = externalCacheDir.getAbsolutePath().replace(context.getPackageName(), applicationInfo.packageName);
            File cacheDir = new File(pathName);
            if (cacheDir.exists() && cacheDir.isDirectory())
                deleteRecursively(cacheDir);
        }

        // If reflection fails, the exception is only printed, and no message reaches the handler.
        try {
            // Calls the hidden PackageManager.freeStorageAndNotify through reflection.
            packageManager.getClass()
                    .getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class)
                    .invoke(packageManager, Long.MAX_VALUE, new IPackageDataObserver.Stub() {
                        @Override
                        public void onRemoveCompleted(String packageName, boolean succeeded) {
                            // The system's callback can arrive on a binder thread, so sending the
                            // message hands the result over to the handler's own thread.
                            handler.obtainMessage(4352).sendToTarget();
                        }
                    });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes children depth-first before the directory itself, because File.delete removes only
     * empty directories. It stops and returns false at the first entry it can't delete, and leaves
     * the rest in place. A null listing is skipped, and deleting the directory is still tried.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteRecursively(new File(file, child));
                    if (!success)
                        return false;
                }
            }
        }
        return file.delete();
    }

    public static void killBackgroundApp(String packageName) {
        // Null or empty package names are ignored. Any other name goes straight to
        // ActivityManager.killBackgroundProcesses.
        if (packageName == null || packageName.isEmpty()) {
            return;
        }
        final Context context = ResourceHelper.context;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(packageName);
    }
}
