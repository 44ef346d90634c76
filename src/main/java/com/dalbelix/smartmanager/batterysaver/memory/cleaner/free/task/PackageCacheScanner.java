/*
 * Measures the cache size of every installed app on a background thread and reports the results to
 * a listener. doInBackground records each app's label and then asks the system for that package's
 * size stats through a hidden method called by reflection. Answers arrive asynchronously in
 * StatsObserver, which counts them against the number of packages requested. Each successful
 * answer goes to onItemUpdated, and packages with a nonzero cache are collected and summed. When
 * the last answer arrives, the list is sorted largest first and passed to onItemsLoaded.
 * ResourceHelper.context must be set before the task runs.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.task;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptReceivers.ApptDataListener;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event.ResourceHelper;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.CacheItem;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PackageCacheScanner extends AsyncTask<Void, Void, Void> {
    /**
     * Created in doInBackground before any request goes out, then filled by StatsObserver.
     */
    private ArrayList<CacheItem> cacheItems;
    private ApptDataListener listener;
    /**
     * Maps package name to app label. Each label is stored before its request, so the observer can
     * find it when the answer arrives.
     */
    private HashMap<String, String> labels;

    /**
     * Running total of cache bytes across the packages that were kept.
     */
    private long totalCacheSize = 0;
    /**
     * scannedCount counts answers, failed ones included, and totalCount is the number of packages
     * requested. The scan counts as complete when the two are equal.
     */
    private int scannedCount;
    private int totalCount;

    public PackageCacheScanner(ApptDataListener listener) {
        this.listener = listener;
    }

    // Calls the hidden PackageManager.getPackageSizeInfo through reflection.
    public void requestPackageSize(final String packageName, IPackageStatsObserver.Stub observer) {
        // A failure here is logged and reported to the observer as a failed answer for that
        // package, so the scan still counts it.
        boolean asked = false;
        try {
            PackageManager pm = ResourceHelper.context.getPackageManager();
            pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class).invoke(pm, packageName, observer);
            asked = true;
            Log.i("entered", "doInBackground: getPackageInfoooooooooo ");
        } catch (NoSuchMethodException e){
            e.printStackTrace();
        } catch (IllegalAccessException e){
            e.printStackTrace();
        } catch (InvocationTargetException e){
            e.printStackTrace();
        }
        // Called directly like this, the observer runs at once on the calling thread, inside the
        // loop in doInBackground.
        if (!asked) {
            try {
                observer.onGetStatsCompleted(null, false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Runs on the background thread before any package is listed.
        listener.onRefresh();

        PackageManager pm = ResourceHelper.context.getPackageManager();

        List<ApplicationInfo> installedPackages = pm.getInstalledApplications(256);

        IPackageStatsObserver.Stub statsObserver = new StatsObserver();

        // Counters and collections are set before the first request, because answers can start
        // arriving while the loop is still running.
        scannedCount = 0;
        totalCount = installedPackages.size();
        cacheItems = new ArrayList<>();
        labels = new HashMap<>();

        for (int i = 0; i < totalCount; i++) {
            ApplicationInfo packageInfo = installedPackages.get(i);

            labels.put(packageInfo.packageName, pm.getApplicationLabel(packageInfo).toString());

            requestPackageSize(packageInfo.packageName, statsObserver);
        }
        Log.i("entered", "doInBackground: doninnnnnnnn ");
        // Returns once every request has been sent, while answers may still be arriving.
        // Completion is reported only through onItemsLoaded.
        return null;
    }

    /**
     * One observer serves all requests, and each call counts one answer. It runs on a binder
     * thread for system answers, or on the task thread for requests that could not be made.
     */
    private class StatsObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
            Log.i("entered", "doInBackground: PackageStatsObserverrrrrrrrrrr ");
            ++scannedCount;
            // A null or failed answer adds nothing, but it is still counted above.
            if (packageStats != null && succeeded) {
                CacheItem cacheItem = new CacheItem();
                cacheItem.packageName = packageStats.packageName;
                cacheItem.label = labels.get(cacheItem.packageName);
                // Cache size is internal cache plus external cache. Example: 1,048,576 + 524,288
                // gives 1,572,864 bytes.
                cacheItem.size = packageStats.cacheSize + packageStats.externalCacheSize;
                // Packages with no cache are left out of the list and the total, but onItemUpdated
                // below still receives them.
                if (cacheItem.size > 0) {
                    cacheItems.add(cacheItem);
                    totalCacheSize += cacheItem.size;
                }

                listener.onItemUpdated(cacheItem);
            }

            // Runs once, on the answer that brings scannedCount up to totalCount. Example: with 40
            // packages, this is the 40th answer, whichever package it belongs to.
            if (scannedCount == totalCount) {
                CacheItem systemCacheItem = new CacheItem();
                systemCacheItem.label = ResourceHelper.getString(R.string.system_cache);
                systemCacheItem.size = totalCacheSize;

                // Sorts ascending by CacheItem.compareTo, then reverses so the largest cache comes
                // first. Example: sizes 5, 20 and 9 become 20, 9, 5.
                Collections.sort(cacheItems);
                Collections.reverse(cacheItems);

                systemCacheItem.children = cacheItems;

                ArrayList<CacheItem> data = new ArrayList<>();
                data.add(systemCacheItem);

                // The listener receives the sorted list of packages itself.
                listener.onItemsLoaded(cacheItems);
            }
        }
    }
}
