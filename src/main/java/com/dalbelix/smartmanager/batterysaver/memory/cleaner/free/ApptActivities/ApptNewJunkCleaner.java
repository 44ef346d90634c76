/*
 * Clears junk and memory, then animates to a success card. Results arrive in one of two ways: when
 * the afterPermiss extra is false, a list of named sizes comes through a sticky EventBus event;
 * when it is true, a background task builds the list itself. On O and later StorageScanTask sums
 * per-package cache bytes from StorageStatsManager, and below O ProcessScanTask sums the PSS
 * memory of running processes. Both tasks fill the static junkList and totalCacheBytes, store the
 * total in the first entry for display, kill each listed package's background processes, then post
 * cleanupRunnable after 2 seconds. Close paths return to ApptMainActivity only after a scan,
 * otherwise they just finish.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.BlockerPrefs;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.NamedSize;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Two modes share this screen: with afterPermission false, results come through getJunkList; with
 * it true, a scan task produces them. Every close path branches on that flag.
 */
public class ApptNewJunkCleaner extends AppCompatActivity {

    InterstitialAd interstitialAd;
    /**
     * cleanupRunnable is the only writer, passing an epoch-millisecond time five minutes ahead.
     */
    BlockerPrefs cooldownTimer;
    LinearLayout cooledAppsLayout;
    LinearLayout successCardLayout;
    /**
     * These static fields are reachable from the static scan methods and nested tasks.
     * storageStatsManager is assigned only on O and later, and only right before StorageScanTask
     * starts.
     */
    static StorageStats storageStats;
    static StorageStatsManager storageStatsManager;
    /**
     * Reassigned by each onCreate and read by getJunkList and both tasks' onPostExecute for the
     * kill step.
     */
    static ActivityManager activityManager;
    ScrollView scrollView;

    LottieAnimationView successAnimation, checkMarkAnimation,beforeFinalAnimation;

    /**
     * Recreated empty in every onCreate and filled on a worker thread. Entries carry only a name,
     * except the first, which receives the scan total as its size in onPostExecute.
     */
    static ArrayList<NamedSize> junkList;
    /**
     * A byte total: reset in each task's onPreExecute, added to during doInBackground, and read in
     * onPostExecute.
     */
    static long totalCacheBytes = 0;
    /**
     * Created on the main thread only right before cleanupRunnable is posted, so it stays null
     * when nothing was found; onDestroy relies on that null check.
     */
    Handler handler;
    StorageScanTask storageScanTask;
    ProcessScanTask processScanTask;

    TextView finalCloseText;
    TextView junkAppsText;
    TextView closeDoneText;
    TextView noJunkText;
    TextView junkTotalText;
    TextView headingText;

    ImageView drawerIcon;
    /**
     * Set only from a true afterPermiss extra, so a missing or false extra keeps the event-driven
     * mode.
     */
    boolean afterPermission = false;

    private NativeAd nativeAd;
    private LinearLayout adContainer;
    private NativeAdLayout nativeAdLayout;

    /**
     * Runs 2000 ms after the kill step. The cooldown end is now plus 5 * 60 * 1000 = 300000 ms;
     * for example, a clock of 1,000,000 stores 1,300,000. The animation it starts finishes in the
     * beforeFinalAnimation listener set in onCreate, which reveals the success card.
     */
    private Runnable cleanupRunnable = new Runnable() {
        @Override
        public void run() {
            junkTotalText.setVisibility(View.GONE);
            junkAppsText.setVisibility(View.GONE);
            noJunkText.setVisibility(View.VISIBLE);
            checkMarkAnimation.setVisibility(View.GONE);

            beforeFinalAnimation.playAnimation();
            long timeToSet = System.currentTimeMillis() + 5 * 60 * 1000;
            cooldownTimer.setTimeUsage(timeToSet);
        }
    };

    /**
     * Only onAdLoaded does anything; the other callbacks are empty, so a failed load leaves the
     * onlineAd placement as the layout defines it.
     */
    private void loadNativeAd() {

        nativeAd = new NativeAd(this, getString(R.string.facebook_nativeNew_id));

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || nativeAd != ad) {
                    // Drops a callback for an ad other than the one held in the field, so a stale
                    // load cannot bind views.
                    return;
                }
                // Inflate Native Ad into Container

                LinearLayout  adPlacementLayout = findViewById(R.id.onlineAd);
                // The placement is made visible only once an ad exists; bindNativeAd then fills
                // native_ad_container.
                adPlacementLayout.setVisibility(View.VISIBLE);

                bindNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Because the subscription is sticky, registering in onResume delivers the last posted list at
     * once on the main thread, even if it was posted before this screen opened. The method does
     * nothing in afterPermission mode, because then a scan task produces the result. The first
     * entry's size is shown as the whole total on all three texts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getJunkList(ArrayList<NamedSize> userStat) {

        if (!afterPermission) {

            if (userStat != null && userStat.size() > 0) {
                // Both branches below do the same steps; the only difference is the log line in
                // the pre-O branch.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    handler = new Handler();
                    junkAppsText.setText("Cleaning Junk Files");

                    finalCloseText.setText("Cleaned   " + ApptApDetails.formatSize(userStat.get(0).getSize()));
                    noJunkText.setText("Cleaned   " + ApptApDetails.formatSize(userStat.get(0).getSize()));
                    junkTotalText.setText("Found  " + ApptApDetails.formatSize(userStat.get(0).getSize()));
                    for (NamedSize namedSize : userStat) {
                        if (activityManager != null) {
                            activityManager.killBackgroundProcesses(namedSize.getName());
                            Log.i("doneYes", "getJunkList: yessss");
                        }
                    }
                    // Posted after the kills, so the Found text stays up for 2 seconds before
                    // cleanupRunnable swaps in the cleaned text.
                    handler.postDelayed(cleanupRunnable, 2000);
                    if (activityManager != null) {
                        activityManager.killBackgroundProcesses("com.android.settings");
                    }
                } else {
                    handler = new Handler();
                    junkAppsText.setText("Cleaning Junk Files");
                    finalCloseText.setText("Cleaned   " + ApptApDetails.formatSize(userStat.get(0).getSize()));
                    noJunkText.setText("Cleaned   " + ApptApDetails.formatSize(userStat.get(0).getSize()));
                    junkTotalText.setText("Found  " + ApptApDetails.formatSize(userStat.get(0).getSize()));
                    for (NamedSize namedSize : userStat) {
                        if (activityManager != null) {
                            activityManager.killBackgroundProcesses(namedSize.getName());
                        }
                    }
                    handler.postDelayed(cleanupRunnable, 2000);
                    if (activityManager != null) {
                        activityManager.killBackgroundProcesses("com.android.settings");
                    }
                }

            } else {
                // A null or empty list skips the kill step and the cooldown. The closing animation
                // starts at once, and its end listener still shows the success card.
                junkTotalText.setVisibility(View.GONE);
                noJunkText.setText("No Junk Found");
                junkAppsText.setVisibility(View.GONE);
                noJunkText.setVisibility(View.VISIBLE);
                finalCloseText.setText("No Junk Found");

                checkMarkAnimation.setVisibility(View.GONE);

                beforeFinalAnimation.playAnimation();
            }

        }

    }

    /**
     * Uses the same branching as drawerIcon, closeDone and the interstitial close. After a scan it
     * opens ApptMainActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an
     * existing main instance; otherwise it just finishes back to the caller.
     */
    @Override
    public void onBackPressed() {

        if (afterPermission) {
            Intent i = new Intent(ApptNewJunkCleaner.this, ApptMainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apt_actnewjunk_cleaner);
        interstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        interstitialAd.setAdUnitId(getString(R.string.admobInterstitialNew_id));

        // Load ads into Interstitial Ads
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Navigation on close lives in this listener, so when closeDone shows the ad, the screen
        // leaves only after the user dismisses it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (afterPermission) {
                    Intent i = new Intent(ApptNewJunkCleaner.this, ApptMainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


                    finish();
                } else {
                    finish();
                }

            }
        });

        // The load callback looks up views by id, which works because setContentView has already
        // run.
        loadNativeAd();

        cooldownTimer = new BlockerPrefs(this);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        cooledAppsLayout = findViewById(R.id.appsCooled);
        successCardLayout = findViewById(R.id.successCard);
        junkAppsText = findViewById(R.id.junkApps);
        finalCloseText = findViewById(R.id.appsFinalClose);
        successAnimation = findViewById(R.id.successLottie);
        closeDoneText = findViewById(R.id.closeDone);
        drawerIcon = findViewById(R.id.iv_drawer);
        checkMarkAnimation=findViewById(R.id.checkMarkDoneCooled);
        beforeFinalAnimation=findViewById(R.id.beforeFinalAnim);
        noJunkText = findViewById(R.id.noJunkText);
        junkTotalText = findViewById(R.id.junkTotalText);
        headingText=findViewById(R.id.toolbar_heading);
        scrollView=findViewById(R.id.scrollActive);

        // A fresh list per onCreate, so entries left in the static field by an earlier instance
        // are dropped before any scan starts.
        junkList = new ArrayList<NamedSize>();

        if (getIntent().getExtras() != null) {
            // Only a true value is ever stored; a false or missing extra leaves afterPermission at
            // its default.
            if (getIntent().getBooleanExtra("afterPermiss", false)) {
                afterPermission = getIntent().getBooleanExtra("afterPermiss", false);

                // O and later scan per-package storage cache, while older versions scan process
                // memory. storageStatsManager must be set before StorageScanTask runs, because
                // collectRecentPackages uses it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    storageStatsManager = (StorageStatsManager) getSystemService(STORAGE_STATS_SERVICE);


                    storageScanTask = new StorageScanTask(this);
                    storageScanTask.execute();

                    }else{
                    processScanTask = new ProcessScanTask(this);
                    processScanTask.execute();

                }

            }
        }

        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "font/josefinsans_bold.ttf");
        headingText.setTypeface(typeface);



        // Every outcome ends here, both cleanupRunnable and the no-junk branch: the progress
        // layout is hidden and the success card is shown with its own animation.
        beforeFinalAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scrollView.setVisibility(View.VISIBLE);
                cooledAppsLayout.setVisibility(View.GONE);
                successCardLayout.setVisibility(View.VISIBLE);
                successAnimation.playAnimation();
            }
        });


        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (afterPermission) {
                    Intent i = new Intent(ApptNewJunkCleaner.this, ApptMainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    finish();
                } else {
                    finish();
                }

            }
        });

        // A loaded interstitial defers navigation to onAdClosed; otherwise this navigates at once
        // with the same afterPermission branching.
        closeDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {

                    if (afterPermission) {
                        Intent i = new Intent(ApptNewJunkCleaner.this, ApptMainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        finish();
                    } else {
                        finish();
                    }

                }
            }
        });
    }

    /**
     * Cancels the storage and process scans and drops a pending cleanupRunnable before the views go away.
     */
    @Override
    protected void onDestroy() {
        // With cancel(true), onPostExecute is not called, so a task finishing later does not write
        // to this activity's views.
        if (storageScanTask != null) {
            storageScanTask.cancel(true);
        }
        if (processScanTask != null) {
            processScanTask.cancel(true);
        }
        // Null when nothing was posted, as in the no-junk case or when a scan never reached its
        // result.
        if (handler != null) {
            handler.removeCallbacks(cleanupRunnable);
        }

        // Clearing the listener stops a later onAdClosed from starting activities from this
        // destroyed one.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
        }

        if (nativeAd != null) {nativeAd  .destroy();}
        super.onDestroy();
    }

    /**
     * Registered only while resumed, so a sticky list posted while paused is delivered on the next
     * onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Runs on ProcessScanTask's worker thread. Each running process becomes one NamedSize with
     * only its name set, and its total PSS is added to totalCacheBytes. For example, processes of
     * 2048 kB and 1024 kB add (2048 + 1024) * 1024 = 3145728 bytes and two list entries.
     */
    public static void collectJunkProcesses(ApptNewJunkCleaner activity) {

        final ActivityManager activityManager = (ActivityManager) activity.getSystemService(ACTIVITY_SERVICE);

        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = getRunningProcesses(activity);
        // The TreeMap orders by pid, so entries are added in ascending pid order; a repeated pid
        // keeps the last name put for it.
        Map<Integer, String> pidMap = new TreeMap<Integer, String>();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
        }

        Collection<Integer> keys = pidMap.keySet();

        for (final int pid : keys) {
            // One pid per call, so every result in the returned array belongs to pids[0] and takes
            // its name.
            int[] pids = {pid};
            // With no ActivityManager this empty default stays, and the inner loop adds nothing.
            android.os.Debug.MemoryInfo[] memoryInfoArray = new android.os.Debug.MemoryInfo[0];
            if (activityManager != null) {
                memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
            }
            for (android.os.Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {

                NamedSize namedSize = new NamedSize();
                namedSize.setName(pidMap.get(pids[0]));



                // getTotalPss is in kilobytes; the total is kept in bytes.
                totalCacheBytes += pidMemoryInfo.getTotalPss() * 1024L;

                junkList.add(namedSize);

            }

        }


    }

    /**
     * Runs on StorageScanTask's worker thread. It queries daily usage stats over a range ending at
     * currentTime and starting ten seconds earlier; for example, currentTime 50,000 gives 40,000
     * to 50,000. A missing service or an empty result leaves junkList unchanged. Each kept package
     * becomes a NamedSize with only its name, and on O and later its cache bytes are added to
     * totalCacheBytes.
     */
    private static void collectRecentPackages(long currentTime, Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String manufacturerApp = Build.MANUFACTURER;

            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(USAGE_STATS_SERVICE);

            List<UsageStats> stats = null;
            if (usageStatsManager != null) {
                stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, currentTime - 1000 * 10, currentTime);
            }

            if (stats != null && stats.size() > 0) {

                for (UsageStats usageStats : stats) {

                    // skip system and manufacturer packages
                    if (usageStats.getPackageName().contains("android") || usageStats.getPackageName().contains(manufacturerApp.toLowerCase())) {
                        // The test is a substring match, so any package name containing android
                        // anywhere, or the lowercased manufacturer name, is left out.
                        continue;
                    }

                    // Checked for each entry; a null list ends the whole scan rather than skipping
                    // one package.
                    if (junkList == null) {
                        return;
                    }

                    NamedSize namedSize = new NamedSize();
                    namedSize.setName(usageStats.getPackageName());
                    // A failing stats query is logged and the package is still added, just without
                    // any cache bytes.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            storageStats = storageStatsManager.queryStatsForPackage(
                                    StorageManager.UUID_DEFAULT, usageStats.getPackageName(), android.os.Process.myUserHandle());
                            totalCacheBytes += storageStats.getCacheBytes();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    junkList.add(namedSize);

                }


            }

        }

    }

    /**
     * Scan path below O; the activity is held weakly. As on the storage path, the total goes into
     * the first entry, and with no process found no text is changed and no cleanup is posted.
     */
    private static class ProcessScanTask extends AsyncTask<Void, Void, Void> {

        /**
         * A weak reference, so a task still pending does not keep a finished activity alive.
         */
        WeakReference<ApptNewJunkCleaner> weakReference;

        ProcessScanTask(ApptNewJunkCleaner activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            collectJunkProcesses(weakReference.get());

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the worker starts. junkList is not cleared here; the
            // list created in onCreate is the one filled.
            totalCacheBytes = 0;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The total replaces the first entry's size, and the three texts then format that one
            // value.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && junkList.size() > 0) {
                junkList.get(0).setSize(totalCacheBytes);
                weakReference.get().handler = new Handler();

                weakReference.get().junkAppsText.setText("Cleaning Junk Files");
                weakReference.get().finalCloseText.setText("Cleaned   " + ApptApDetails.formatSize(junkList.get(0).getSize()));
                weakReference.get().noJunkText.setText("Cleaned   " + ApptApDetails.formatSize(junkList.get(0).getSize()));
                weakReference.get().junkTotalText.setText("Found  " + ApptApDetails.formatSize(junkList.get(0).getSize()));

                for (NamedSize namedSize : junkList) {

                    if (activityManager != null) {
                        activityManager.killBackgroundProcesses(namedSize.getName());
                    }
                }
                // As on the other paths, cleanupRunnable follows the kills by 2000 ms on a handler
                // made just for it.
                weakReference.get().handler.postDelayed(weakReference.get().cleanupRunnable, 2000);

                if (activityManager != null) {
                    activityManager.killBackgroundProcesses("com.android.settings");
                }

            }
        }

    }

    /**
     * Scan path for O and later, holding the activity weakly; unlike ProcessScanTask it also
     * clears junkList before starting.
     */
    private static class StorageScanTask extends AsyncTask<Void, Void, Void> {
        StorageScanTask(ApptNewJunkCleaner activity) {
            weakReference = new WeakReference<>(activity);
        }

        WeakReference<ApptNewJunkCleaner> weakReference;

        @Override
        protected Void doInBackground(Void... voids) {

            long currentTime = System.currentTimeMillis();

            collectRecentPackages(currentTime, weakReference.get());

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the main thread before doInBackground, so the worker starts from an empty
            // list and a zero total.
            junkList.clear();
            totalCacheBytes = 0;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (junkList != null && junkList.size() > 0) {
                // The sum over all packages goes into the first entry only; for example, caches of
                // 400000 and 600000 bytes make every text show the formatted 1000000.
                junkList.get(0).setSize(totalCacheBytes);
                // Both branches below perform the same steps; the pre-O branch only adds a log
                // line.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    weakReference.get().handler = new Handler();
                    weakReference.get().junkAppsText.setText("Cleaning Junk Files");
                    weakReference.get().finalCloseText.setText("Cleaned   " + ApptApDetails.formatSize(junkList.get(0).getSize()));
                    weakReference.get().noJunkText.setText("Cleaned   " + ApptApDetails.formatSize(junkList.get(0).getSize()));
                    weakReference.get().junkTotalText.setText("Found  " + ApptApDetails.formatSize(junkList.get(0).getSize()));
                    for (NamedSize namedSize : junkList) {
                        if (activityManager != null) {
                            activityManager.killBackgroundProcesses(namedSize.getName());
                            Log.i("doneYes", "getJunkList: yessss");
                        }
                    }
                    weakReference.get().handler.postDelayed(weakReference.get().cleanupRunnable, 2000);
                    if (activityManager != null) {
                        activityManager.killBackgroundProcesses("com.android.settings");
                    }

                } else {
                    weakReference.get().handler = new Handler();
                    weakReference.get().junkAppsText.setText("Cleaning Junk Files");
                    weakReference.get().finalCloseText.setText("Cleaned   " + ApptApDetails.formatSize(junkList.get(0).getSize()));
                    weakReference.get().noJunkText.setText("Cleaned   " + ApptApDetails.formatSize(junkList.get(0).getSize()));
                    weakReference.get().junkTotalText.setText("Found  " + ApptApDetails.formatSize(junkList.get(0).getSize()));

                    for (NamedSize namedSize : junkList) {
                        if (activityManager != null) {
                            activityManager.killBackgroundProcesses(namedSize.getName());
                        }
                    }
                    weakReference.get().handler.postDelayed(weakReference.get().cleanupRunnable, 2000);
                    if (activityManager != null) {
                        activityManager.killBackgroundProcesses("com.android.settings");
                    }
                }
            }

        }
    }

    /**
     * From Lollipop MR1 on, the list comes from the AndroidProcesses library, repackaged as
     * RunningAppProcessInfo with name, pid and uid and a null package list. Older versions ask
     * ActivityManager directly. The caller reads only pid and processName.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

            final List<AndroidAppProcess> processes = com.jaredrummler.android.processes.AndroidProcesses.getRunningAppProcesses();

            final List<ActivityManager.RunningAppProcessInfo> result = new ArrayList<ActivityManager.RunningAppProcessInfo>();

            for (final AndroidAppProcess process : processes) {
                final ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(process.name,
                        process.pid, null);
                info.uid = process.uid;
                result.add(info);
            }
            return result;
        } else {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            return activityManager.getRunningAppProcesses();
        }
    }

    /**
     * unregisterView first drops any earlier registration for this ad. Each call adds another
     * inflated view to native_ad_container, while the options container is emptied first so it
     * holds a single AdOptionsView.
     */
    private void bindNativeAd(NativeAd nativeAd) {

        nativeAd.unregisterView();
        // Add the Ad view into the ad container.

        nativeAdLayout = findViewById(R.id.native_ad_container);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adContainer = (LinearLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adContainer);


        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.

        AdIconView nativeAdIcon = adContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE hides the button but keeps its space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are clickable; the media and icon views are
        // passed separately to registerViewForInteraction.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adContainer,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

}
