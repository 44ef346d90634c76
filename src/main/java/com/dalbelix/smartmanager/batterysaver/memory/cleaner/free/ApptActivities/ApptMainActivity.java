/*
 * Runs the app's home dashboard: it draws RAM, storage and battery rings, counts junk, running
 * apps and duplicate files, and sends each card tap to another screen, a settings page or an
 * interstitial ad first. onCreate builds the views, the ad, the handlers and the process scan;
 * onResume rechecks permissions, rescans recent usage, rebuilds duplicate groups from the view
 * model and calls setupCards, which starts the package cache scan and binds the remaining tiles.
 * Scan results live in static fields, and junkItems and duplicateGroups reach the next screens as
 * sticky EventBus posts. Several Runnables poll every 500 ms for overlay, accessibility or
 * usage-access grants and bring this activity back with CLEAR_TOP once they arrive; onDestroy
 * removes every one of them.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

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
import com.google.android.material.navigation.NavigationView;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.synetro.progressviews.CircleProgressBar;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.ApptAccessibilityService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.ApptBattery;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.ApptGuideService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.AppPreferences;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase.ApptRepositoryViewModel;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase.DuplicateEntry;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptReceivers.ApptDataListener;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.ApptDuplicateDataService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.ApptNewBackNotifyService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.BlockerPrefs;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.DampedOscillationInterpolator;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event.NameHolder;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event.ResourceHelper;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event.StorageUtils;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.AppInfo;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.CacheGroup;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.CacheItem;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.ItemBean;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.ItemGroup;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.NamedSize;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.SelectItem;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.task.PackageCacheScanner;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the drawer's item listener through onNavigationItemSelected, so the navigation
 * view in onCreate can hand its taps straight to this activity.
 */
public class ApptMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{

    /**
     * Result of the last getCacheTotalSize call, written inside updateCacheUsage at the moment the
     * formatted cache label is built.
     */
    public static long cacheTotalSize;
    /**
     * Assigned in onCreate, so it refers to the most recently created dashboard.
     */
    public static ApptMainActivity instance = null;
    /**
     * Key 1 holds the package cache group that scanJunk fills and key 0 a process group that
     * nothing in this class fills; initCacheGroups replaces the whole map on every setupCards.
     */
    private static HashMap<Integer, CacheGroup> cacheGroups;
    /**
     * Launcher apps from getInstalledApps; AppListTask clears it before each run and then swaps in
     * the new list, and the booster, cooler and optimised labels show its size.
     */
    public static ArrayList<ItemBean> appList;
    /**
     * Groups of two or more existing duplicate files, rebuilt by the onResume observer and posted
     * sticky to the gallery screen when the duplicate card is tapped.
     */
    static ArrayList<ItemGroup> duplicateGroups;
    /**
     * Byte total of every existing file path across all duplicate entries, including entries the
     * observer then deletes; reset to 0 on resume, pause, each observer pass and destroy.
     */
    private static long duplicateSizeTotal;
    /**
     * Package names counted as junk. loadProcessMemory appends on a worker thread and
     * queryForegroundApps clears and refills on the main thread, both under the
     * ApptMainActivity.class lock.
     */
    static ArrayList<NamedSize> junkItems;
    /**
     * Junk size in bytes: process PSS converted from kilobytes by loadProcessMemory, or package
     * cache bytes from queryForegroundApps. The junk card writes it onto the first junkItems entry
     * before posting the list.
     */
    static long junkTotalSize;

    /**
     * Message codes the PackageCacheScanner callbacks send to messageHandler; BEGIN is only logged
     * there and FINISH sets cacheLoaded and runs updateCacheUsage.
     */
    public static final int MSG_CACHE_BEGIN = 0x1001;
    public static final int MSG_CACHE_PROGRESS = 0x1002;
    public static final int MSG_CACHE_FINISH = 0x1003;

    Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    TextView junkAppsText, boosterAppsText, coolAppsText, optimisedAppText;
    TextView freeStorageText, freeRamText, securityText, cacheUsedText;
    SharedPreferences prefs;
    StorageStatsManager storageStatsManager;
    StorageStats lastStorageStats;
    SharedPreferences.Editor prefsEditor;
    private InterstitialAd interstitialAd;
    private CircleProgressBar storageProgressBar, ramProgressBar, batteryProgressBar;
    private boolean permissionGrantedFlag = false, setupFlag = false, adReady;
    Handler messageHandler;
    ImageView privacyIcon;
    LinearLayout batteryLayout;
    BlockerPrefs serviceStore;
    LinearLayout ramLayout;
    LinearLayout storageLayout;
    LinearLayout securityLayout;
    LinearLayout discoverLayout;
    LinearLayout gpsLayout;
    LinearLayout cleanCacheLayout;
    LinearLayout shutAppLayout;
    ImageView securityImage, discoverImage;
    LinearLayout restLayout;
    LinearLayout adsLayout;
    AppListTask appListTask;
    JunkScanTask junkScanTask;
    AppPreferences batteryEstimator;
    CardView batteryCard;
    CardView deviceStatusCard;
    CardView advanceCard;
    ApptRepositoryViewModel junkViewModel;
    CardView junkCard, boosterCard, coolerCard, duplicateCard, ramCardView;
    TextView usedRamText;
    /**
     * Current step of each ring animation. setupCards sets all three back to 0 on every resume, so
     * the rings count up again from 1%.
     */
    protected int ramProgressValue = 0, storageProgressValue = 0, batteryProgressValue = 0;
    CacheCleanTask cacheCleanTask;
    ArrayList<ItemBean> installedApps;
    private ArrayList<AppInfo> runningAppInfos;
    /**
     * Sum of getTotalPss over the scanned processes, in kilobytes, added to by loadProcessMemory
     * on the scan's worker thread.
     */
    long processMemoryTotal = 0L;
    Button cleanAllButton;
    private NativeAd nativeAd;
    LinearLayout recommendLayout;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout nativeAdView;
    TextView feedbackText, rateText;
    Dialog readPermissionDialog;
    Handler ramAnimHandler;
    TextView usedStorageText, freeRamLabel, freeStorageLabel;
    private Runnable ramAnimRunnable;
    Handler storageAnimHandler;
    private Runnable storageAnimRunnable;
    Handler batteryAnimHandler;
    private Runnable batteryAnimRunnable;
    CircleProgressBar ramRing, batteryRing, storageRing;
    Handler mainHandler;
    ImageView accessStatusIcon, overlayStatusIcon;
    AlertDialog accessibilityDialog, overlayPermissionDialog;
    /**
     * accessibilityRequested and accessAwaitingFlag drive the booster chain (overlayPoller, then
     * accessibilityPoller); accessibilityPending and overlayAwaitingFlag drive the cooler chain
     * (overlayGuidePoller, then accessibilityGuidePoller). Each poller reposts itself only while
     * its own flag is true.
     */
    boolean accessibilityRequested;
    boolean accessibilityPending = false;
    boolean accessAwaitingFlag = false;
    boolean overlayAwaitingFlag = false;
    /**
     * Set true by requestOverlayPermission when it finds overlay drawing already allowed; nothing
     * in this class sets it back to false.
     */
    boolean overlayGranted = false;
    /**
     * Request code sent with the overlay settings screen by requestOverlayPermission.
     */
    int overlayRequestCode = 2525;
    Dialog usagePermissionDialog;
    Handler accessHandler;
    Handler guideHandler;
    Handler overlayHandler;
    Handler overlayGuideHandler;
    Handler cleanHandler;
    Handler adHandler;
    Handler setupHandler;
    Handler junkHandler;
    AlertDialog privacyDialog;
    int batteryLevel;
    int pendingAdAction = 0;   // 0=none, 1=battery, 3=advance
    AlertDialog cacheGuideDialog;
    CardView storageCard, settingsCard;
    AlertDialog rateDialog;
    BlockerPrefs serviceHelper;
    /**
     * Formatted cache total written by updateCacheUsage; null until the first cache scan finishes.
     */
    String cacheSizeText = null;
    /**
     * True from the moment requestWriteStoragePermission asks for write access until case 284 sees
     * it granted; onResume leaves the drawer open meanwhile.
     */
    boolean awaitingWritePermission = false;
    /**
     * Set by MSG_CACHE_FINISH and cleared by initCacheGroups, so updateCacheUsage does nothing
     * between the start of a scan and its finish.
     */
    private boolean cacheLoaded = false;
    TextView totalDupliFilesText;

    // Polls until usage access is granted, then reopens the junk cleaner.
    private Runnable permissionFlagRunnable = new Runnable() {
        @Override
        public void run() {
            // The junk card posts this 1 s after opening the usage dialog, and it then checks
            // every 500 ms. On the grant, the first start brings this activity to the top with
            // CLEAR_TOP and the second opens the junk cleaner with afterPermiss set to true, so
            // back from the cleaner lands on this dashboard.
            if (!isUsageAccessMissing(ApptMainActivity.this)) {
                Intent intent = new Intent(ApptMainActivity.this, ApptMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Intent junkIntent = new Intent(ApptMainActivity.this, ApptNewJunkCleaner.class);
                junkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                junkIntent.putExtra("afterPermiss", true);
                startActivity(junkIntent);
                // The success branch does not repost, so polling stops here; onBackPressed and
                // onDestroy also remove it for the case where access never arrives.
                ApptMainActivity.this.mainHandler.removeCallbacks(ApptMainActivity.this.permissionFlagRunnable);
            } else {
                mainHandler.postDelayed(this, 500);
            }
        }
    };
    /**
     * Registered at the end of onCreate for ACTION_BATTERY_CHANGED and unregistered in onDestroy.
     * That broadcast is sticky, so the first call arrives soon after registration with the current
     * level.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        int lastLevel = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean charging = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && !charging) {
            }
            // A missing EXTRA_LEVEL yields -1, which updateBatteryEstimate puts in its lowest band
            // and which keeps the battery ring from drawing anything while it stays -1.
            lastLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Stored for batteryAnimRunnable, which counts the battery ring up to this value.
            batteryLevel = lastLevel;
            updateBatteryEstimate(batteryLevel);
        }

    };
    private Runnable adLoadRunnable = new Runnable() {
        @Override
        public void run() {
            permissionGrantedFlag = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionGrantedFlag) {
                }
            } else {
                if (permissionGrantedFlag && setupFlag) {
                }
            }
        }
    };
    private Runnable adFlagRunnable = new Runnable() {
        @Override
        public void run() {
            adReady = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionGrantedFlag) {
                }
            } else {
                if (permissionGrantedFlag && setupFlag) {
                }
            }
        }
    };
    private Runnable setupFlagRunnable = new Runnable() {
        @Override
        public void run() {
            setupFlag = true;
        }
    };
    private Runnable junkCountRunnable = new Runnable() {
        @Override
        public void run() {

            try {
                installedApps.size();
                if (cacheSizeText != null) {
                    Float.parseFloat(cacheSizeText);
                }
                long memoryTotal = processMemoryTotal;
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }

        }
    };
    private Runnable accessibilityPoller = new Runnable() {
        @Override
        public void run() {
            // Booster chain, final stage. Once the accessibility service is enabled it sets
            // ApptAccessibilityService.setupPending and AppPreferences.enabledFlag before starting
            // that service, and brings this activity back with CLEAR_TOP; until then it polls
            // every 500 ms while accessAwaitingFlag is true.
            if (ApptAccessibilityService.isAccessibilityEnabled(ApptMainActivity.this)) {

                try {
                    ApptAccessibilityService.setupPending = true;
                    AppPreferences.enabledFlag = true;
                    Intent intent = new Intent(ApptMainActivity.this, ApptMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    startService(new Intent(ApptMainActivity.this, ApptAccessibilityService.class));

                } catch (Exception e) {
                    Log.i("oreo", "onClick: error access" + e.toString());
                    e.printStackTrace();
                }

                // Cleared even when a start threw, so a failure ends the polling instead of
                // retrying every 500 ms.
                accessAwaitingFlag = false;
            } else {
                if (accessAwaitingFlag) {
                    accessHandler.postDelayed(this, 500);
                }
            }
        }
    };
    private Runnable overlayPoller = new Runnable() {
        @Override
        public void run() {
            // Booster chain, first stage from M on: waits for the overlay grant. With it, and
            // accessibility still off, it opens the accessibility settings; both branches open the
            // same screen and only below O is ApptGuideService started as well. It then clears
            // accessibilityRequested and stops, leaving accessibilityPoller to notice the
            // accessibility grant.
            if (Settings.canDrawOverlays(ApptMainActivity.this)) {
                if (accessibilityRequested) {

                    if (!ApptAccessibilityService.isAccessibilityEnabled(getBaseContext()) && accessibilityRequested) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                        } else {
                            Intent myIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(myIntent);
                            startService(new Intent(ApptMainActivity.this, ApptGuideService.class));
                        }
                    }
                    accessibilityRequested = false;
                    return;
                }
            }
            // Without the overlay grant it keeps polling every 500 ms; once accessibilityRequested
            // is false it lets the chain lapse.
            if (accessibilityRequested) {
                overlayHandler.postDelayed(this, 500);
            }
        }
    };
    private Runnable accessibilityGuidePoller = new Runnable() {
        @Override
        public void run() {
            Log.i("running", "run: runnn NLService");
            // Cooler chain counterpart of accessibilityPoller: once accessibility is on it brings
            // this activity back and opens ApptCpuCooler above it. It polls every 500 ms while
            // accessibilityPending is true.
            if (ApptAccessibilityService.isAccessibilityEnabled(getBaseContext())) {
                try {

                    Intent intent = new Intent(ApptMainActivity.this, ApptMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Intent cpuCool = new Intent(ApptMainActivity.this, ApptCpuCooler.class);
                    startActivity(cpuCool);

                } catch (Exception e) {
                    Log.i("oreo", "onClick: error access" + e.toString());
                    e.printStackTrace();
                }

                // Cleared even when a start threw, so the cooler chain ends after one attempt.
                accessibilityPending = false;
            } else {
                if (accessibilityPending) {
                    guideHandler.postDelayed(this, 500);
                }
            }
        }
    };
    private Runnable overlayGuidePoller = new Runnable() {
        @Override
        public void run() {
            Log.i("running", "run: runnn DrawOverlay");
            // Cooler chain counterpart of overlayPoller, keyed on overlayAwaitingFlag: after the
            // overlay grant it opens the accessibility settings when needed, clears the flag and
            // stops.
            if (Settings.canDrawOverlays(ApptMainActivity.this)) {
                if (overlayAwaitingFlag) {

                    if (!ApptAccessibilityService.isAccessibilityEnabled(getBaseContext()) && overlayAwaitingFlag) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                        } else {
                            Intent myIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(myIntent);
                            startService(new Intent(ApptMainActivity.this, ApptGuideService.class));
                        }
                    }
                    overlayAwaitingFlag = false;
                    return;
                }
            }
            if (overlayAwaitingFlag) {
                overlayGuideHandler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Both READ and WRITE external storage must be granted; the duplicate card treats either one
     * missing as no permission and shows the read-permission dialog.
     */
    private boolean hasStoragePermission() {
        return (ContextCompat.checkSelfPermission(ApptMainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(ApptMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private void updateCacheUsage() {
        // Runs on messageHandler after MSG_CACHE_FINISH. It rebuilds group 1's list as a flat one
        // with each item followed by its children: items A (children a1, a2) and B become A, a1,
        // a2, B. The old list is held in origin so the loop reads it while the new list fills.
        if (cacheLoaded) {
            CacheGroup group = cacheGroups.get(1);
            ArrayList<CacheItem> origin = null;
            if (group != null) {
                origin = group.items;
            }
            if (group != null) {
                group.items = new ArrayList<>();
            }
            if (origin != null) {
                for (CacheItem i : origin) {
                    group.items.add(i);
                    if (i.children != null) {
                        group.items.addAll(i.children);
                    }
                }
            }
            try {
                // The assignment inside the call also refreshes the static cacheTotalSize before
                // the value is formatted for the label.
                cacheSizeText = StorageUtils.formatFileSize(ApptMainActivity.this,
                        cacheTotalSize = getCacheTotalSize());
                cacheUsedText.setText(cacheSizeText);
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
            }
        }
    }

    private void cleanCache() {
        // Passes the package of every process loadProcessMemory recorded to
        // StorageUtils.killBackgroundApp. It runs on CacheCleanTask's worker thread, and an empty
        // list does nothing.
        for (AppInfo info : runningAppInfos) {
            StorageUtils.killBackgroundApp(info.getPackageName());
        }
    }

    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; read-only mounts and every other state give false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static long getAvailableDataBytes() {
        // Free bytes on the data partition. blockSize is declared long, so the product is computed
        // in long and does not overflow int.
        StatFs dataStatFs = new StatFs(Environment.getDataDirectory()
                .getAbsolutePath());
        long blockSize = dataStatFs.getBlockSize();
        return dataStatFs.getAvailableBlocks() * blockSize;
    }

    private long getAvailableInternalBytes() {

        // Same figure as getAvailableDataBytes. The long casts matter: 4,096-byte blocks times
        // 1,000,000 free blocks is 4,096,000,000, which is above the int limit of 2,147,483,647.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();

        return bytesAvailable;
    }

    public static long getTotalDataBytes() {
        // Size of the data partition in bytes, taken from the total block count rather than the
        // free one.
        StatFs dataStatFs = new StatFs(Environment.getDataDirectory()
                .getAbsolutePath());
        long blockSize = dataStatFs.getBlockSize();
        return dataStatFs.getBlockCount() * blockSize;
    }

    public static long getTotalStorageBytes() {
        // The mounted check only gates the result; StatFs reads the data directory, so a mounted
        // device gets the same number as getTotalDataBytes. Unmounted, it returns 1, which
        // getStoragePercent turns into 0 MiB.
        if (isExternalStorageMounted()) {
            Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();

            return totalBlocks * blockSize;
        } else {
            return 1;
        }
    }

    private long getTotalInternalBytes() {

        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getBlockCount();

        return bytesAvailable;
    }

    /**
     * Adds totalSize over both groups; group 0 is never filled in this class, so the sum equals
     * group 1's total. initCacheGroups must have created the map before this is called.
     */
    public static long getCacheTotalSize() {
        long sum = 0;
        for (CacheGroup cacheGroup : cacheGroups.values()) {
            sum += cacheGroup.totalSize;
        }
        return sum;
    }

    private void initViews() {
        // Called once from onCreate. The three animation handlers are created first because
        // animateRamProgress, animateStorageProgress and the battery ring runnable post to them
        // later in onCreate.
        ramAnimHandler = new Handler();
        storageAnimHandler = new Handler();
        batteryAnimHandler = new Handler();

        // ResourceHelper needs its context before initCacheGroups calls ResourceHelper.getString
        // from setupCards in onResume.
        ResourceHelper.context = getApplicationContext();
        this.storageProgressBar = this.findViewById(R.id.storage_progress);
        storageProgressBar.setTextColor(getResources().getColor(R.color.colorPrimary));

        if (this.storageProgressBar != null) {
            this.storageProgressBar.setRoundEdgeProgress(false);
            // The storage, RAM and battery circles share one style: square ends, text size 52 and
            // progress starting at 270 degrees.
            this.storageProgressBar.setTextSize(52);
            this.storageProgressBar.setStartPositionInDegrees(270);
        }
        this.ramProgressBar = this.findViewById(R.id.ram_progress);
        ramProgressBar.setTextColor(getResources().getColor(R.color.colorPrimary));
        if (this.ramProgressBar != null) {
            this.ramProgressBar.setRoundEdgeProgress(false);
            this.ramProgressBar.setTextSize(52);
            this.ramProgressBar.setStartPositionInDegrees(270);
        }

        this.batteryProgressBar = this.findViewById(R.id.battry_progress);

        batteryProgressBar.setTextColor(getResources().getColor(R.color.colorPrimary));
        if (this.batteryProgressBar != null) {
            this.batteryProgressBar.setRoundEdgeProgress(false);
            this.batteryProgressBar.setTextSize(52);
            this.batteryProgressBar.setStartPositionInDegrees(270);
        }

        freeStorageText = findViewById(R.id.free_storage);
        freeRamText = findViewById(R.id.free_ram);
        optimisedAppText = findViewById(R.id.optimised_app);
        securityText = findViewById(R.id.txtsecure);
        cacheUsedText = findViewById(R.id.mTxtCacheUsed);

        ramLayout = findViewById(R.id.ram_card);
        storageLayout = findViewById(R.id.storage_layout);
        batteryLayout = findViewById(R.id.battery_layout);
        securityLayout = findViewById(R.id.security_layout);
        discoverLayout = findViewById(R.id.mDiscover);
        gpsLayout = findViewById(R.id.gps_layout);
        cleanCacheLayout = findViewById(R.id.mCleanCache);
        shutAppLayout = findViewById(R.id.mShutapp);
        securityImage = findViewById(R.id.securityimg);
        discoverImage = findViewById(R.id.mDiscoverimg);
        cleanAllButton = findViewById(R.id.mCleanAll);
        feedbackText = findViewById(R.id.mFeedback);
        rateText = findViewById(R.id.mRate);
        recommendLayout = findViewById(R.id.mRecommendtoFriend);


        Animation bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
        DampedOscillationInterpolator dampedOscillationInterpolator = new DampedOscillationInterpolator(0.2, 50);
        bounce.setInterpolator(dampedOscillationInterpolator);
        // The bounce repeats without end at 4 s per cycle, so discoverImage keeps moving while the
        // dashboard is shown.
        bounce.setRepeatCount(Animation.INFINITE);
        bounce.setDuration(4000);
        discoverImage.startAnimation(bounce);


        shutAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From M on it asks for the overlay permission first and goes on only if
                // overlayGranted is already true: on a first tap without the permission the
                // settings screen opens and this tap only logs, and a later tap after the grant
                // continues. With accessibility on it sets the two flags and starts
                // ApptAccessibilityService; otherwise it opens the accessibility settings, adding
                // ApptGuideService below O.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestOverlayPermission();
                        if (overlayGranted) {
                            Log.i("oreo", "onClick: error overlay yesssssssss");
                            if (ApptAccessibilityService.isAccessibilityEnabled(getBaseContext())) {
                                Log.i("entered in access", "onClick: " + ApptAccessibilityService.isAccessibilityEnabled(getBaseContext()));

                                ApptAccessibilityService.setupPending = true;
                                AppPreferences.enabledFlag = true;
                                startService(new Intent(ApptMainActivity.this, ApptAccessibilityService.class));

                            } else {
                                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    startService(new Intent(ApptMainActivity.this, ApptGuideService.class));
                                }
                            }
                        } else {
                            Log.i("oreo", "onClick: error overlay");

                        }

                    } else {
                        // Below M there is no overlay step; only the accessibility service state
                        // decides between starting the service and opening its settings with the
                        // guide.
                        if (ApptAccessibilityService.isAccessibilityEnabled(getBaseContext())) {
                            ApptAccessibilityService.setupPending = true;

                            startService(new Intent(getBaseContext(), ApptAccessibilityService.class));
                        } else {
                            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                            startService(new Intent(getBaseContext(), ApptGuideService.class));
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(intent);
                }
            }
        });

    }

    private void loadNativeAd() {

        // Loads one native ad with the unit id from resources. The listener ignores errors, media
        // downloads, clicks and impressions; on a load it shows the onlineAd container and fills
        // it through bindNativeAd.
        nativeAd = new NativeAd(this, getString(R.string.facebook_nativeNew_id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Race condition, load() called again before last ad was displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                LinearLayout onlineAdLayout = ApptMainActivity.this.findViewById(R.id.onlineAd);
                onlineAdLayout.setVisibility(View.VISIBLE);

                bindNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    private void showAccessDialog() {
        try {
            // Permission guide for the cooler chain, built from the same layout as
            // showAccessibilityDialog. Below M the overlay row is hidden. Its button sets the
            // cooler flags and clears all four pollers, then below M polls for accessibility only,
            // and from M also asks for overlay and starts both guide pollers.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            AlertDialog.Builder builder = new AlertDialog.Builder(ApptMainActivity.this);
            View layout = inflater.inflate(R.layout.apt_accesspermiss_dialog, null);
            Button button = layout.findViewById(R.id.accessPermisButton);
            accessStatusIcon = layout.findViewById(R.id.accessRadio);
            overlayStatusIcon = layout.findViewById(R.id.floatRadio);
            Typeface typeface = Typeface.createFromAsset(getAssets(),
                    "font/josefinsans_bold.ttf");

            TextView overlayFont, accessFont;
            accessFont = layout.findViewById(R.id.fontAccess);
            overlayFont = layout.findViewById(R.id.fontFloat);
            overlayFont.setTypeface(typeface);
            accessFont.setTypeface(typeface);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                LinearLayout floatLin;
                floatLin = layout.findViewById(R.id.floatLin);
                floatLin.setVisibility(View.GONE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // From M on, the status icons are set here only when an earlier
                // overlayPermissionDialog is still showing, and that dialog is dismissed once both
                // grants are in.
                if ((overlayPermissionDialog != null) && overlayPermissionDialog.isShowing()) {
                    if (ApptAccessibilityService.isAccessibilityEnabled(ApptMainActivity.this) && Settings.canDrawOverlays(ApptMainActivity.this)) {
                        overlayPermissionDialog.dismiss();

                    } else {
                        if (ApptAccessibilityService.isAccessibilityEnabled(ApptMainActivity.this)) {
                            accessStatusIcon.setImageResource(R.drawable.apt_access_on);

                        } else {
                            accessStatusIcon.setImageResource(R.drawable.apt_access_off);

                        }

                        if (Settings.canDrawOverlays(ApptMainActivity.this)) {
                            overlayStatusIcon.setImageResource(R.drawable.apt_access_on);

                        } else {
                            overlayStatusIcon.setImageResource(R.drawable.apt_access_off);
                        }

                    }
                }
            } else {
                if (ApptAccessibilityService.isAccessibilityEnabled(ApptMainActivity.this)) {
                    accessStatusIcon.setImageResource(R.drawable.apt_access_on);

                } else {
                    accessStatusIcon.setImageResource(R.drawable.apt_access_off);

                }
            }
            try {
                builder.setView(layout);

                // The new dialog replaces the field, so onResume, onBackPressed and onDestroy
                // later act on this one.
                overlayPermissionDialog = builder.create();
                if (overlayPermissionDialog != null) {
                    if (overlayPermissionDialog.getWindow() != null) {
                        overlayPermissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing every runnable before posting keeps a single copy of each poller;
                    // Handler.removeCallbacks drops every pending post of the given runnable, so
                    // repeated taps do not stack pollers.
                    accessibilityPending = true;
                    overlayAwaitingFlag = true;
                    if (overlayGuideHandler != null)
                        overlayGuideHandler.removeCallbacks(overlayGuidePoller);
                    if (guideHandler != null)
                        guideHandler.removeCallbacks(accessibilityGuidePoller);
                    if (overlayHandler != null)
                        overlayHandler.removeCallbacks(overlayPoller);
                    if (accessHandler != null)
                        accessHandler.removeCallbacks(accessibilityPoller);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        if (guideHandler != null)
                            guideHandler.postDelayed(accessibilityGuidePoller, 500);
                    } else {
                        requestOverlayPermission();
                        overlayGuideHandler.postDelayed(overlayGuidePoller, 500);
                        guideHandler.postDelayed(accessibilityGuidePoller, 500);
                    }
                }
            });
            if (overlayPermissionDialog != null)
                overlayPermissionDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Permission guide for the booster chain. The status icons show the current accessibility and
     * overlay grants, and onResume refreshes them when the user returns from a settings screen.
     */
    private void showAccessibilityDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(ApptMainActivity.this);
        View layout = getLayoutInflater().inflate(R.layout.apt_accesspermiss_dialog, null);
        Button button = layout.findViewById(R.id.accessPermisButton);
        accessStatusIcon = layout.findViewById(R.id.accessRadio);
        overlayStatusIcon = layout.findViewById(R.id.floatRadio);
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "font/josefinsans_bold.ttf");

        TextView overlayFont, accessFont;
        accessFont = layout.findViewById(R.id.fontAccess);
        overlayFont = layout.findViewById(R.id.fontFloat);
        overlayFont.setTypeface(typeface);
        accessFont.setTypeface(typeface);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LinearLayout floatLin;
            floatLin = layout.findViewById(R.id.floatLin);
            floatLin.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ApptAccessibilityService.isAccessibilityEnabled(ApptMainActivity.this) && Settings.canDrawOverlays(ApptMainActivity.this)) {
                accessibilityDialog.dismiss();

            } else {
                if (ApptAccessibilityService.isAccessibilityEnabled(ApptMainActivity.this)) {
                    accessStatusIcon.setImageResource(R.drawable.apt_access_on);

                } else {
                    accessStatusIcon.setImageResource(R.drawable.apt_access_off);

                }

                if (Settings.canDrawOverlays(ApptMainActivity.this)) {
                    overlayStatusIcon.setImageResource(R.drawable.apt_access_on);

                } else {
                    overlayStatusIcon.setImageResource(R.drawable.apt_access_off);
                }

            }
        } else {
            if (ApptAccessibilityService.isAccessibilityEnabled(ApptMainActivity.this)) {
                accessStatusIcon.setImageResource(R.drawable.apt_access_on);

            } else {
                accessStatusIcon.setImageResource(R.drawable.apt_access_off);

            }
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sets the booster flags that keep overlayPoller and accessibilityPoller
                // reposting, then clears all four pollers before posting, so repeated taps never
                // leave two copies of one poller.
                accessibilityRequested = true;
                accessAwaitingFlag = true;
                if (overlayGuideHandler != null)
                    overlayGuideHandler.removeCallbacks(overlayGuidePoller);
                if (guideHandler != null)
                    guideHandler.removeCallbacks(accessibilityGuidePoller);
                if (overlayHandler != null)
                    overlayHandler.removeCallbacks(overlayPoller);
                if (accessHandler != null)
                    accessHandler.removeCallbacks(accessibilityPoller);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (accessHandler != null)
                        accessHandler.postDelayed(accessibilityPoller, 500);
                } else {
                    // requestOverlayPermission opens the settings screen only while overlay is
                    // missing; the pollers started 500 ms later keep checking while the user is on
                    // that screen.
                    requestOverlayPermission();
                    overlayHandler.postDelayed(overlayPoller, 500);
                    accessHandler.postDelayed(accessibilityPoller, 500);
                }
            }
        });
        try {
            builder.setView(layout);

            accessibilityDialog = builder.create();
            if (accessibilityDialog != null) {
                if (accessibilityDialog.getWindow() != null) {
                    accessibilityDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (accessibilityDialog != null)
            accessibilityDialog.show();
    }

    private void showPrivacyDialog() {
        // The text is filled by PrivacyTextLoader on a separate thread, given the empty builder
        // and the TextView; the dialog is shown without waiting for it.
        AlertDialog.Builder builder = new AlertDialog.Builder(ApptMainActivity.this);
        View layout = getLayoutInflater().inflate(R.layout.aptprivacy_dialog, null);
        builder.setView(layout);

        final TextView privacyData;
        privacyData = layout.findViewById(R.id.privacyData);

        StringBuilder builderText = new StringBuilder();
        new Thread(new PrivacyTextLoader(this, builderText, privacyData)).start();

        try {
            privacyDialog = builder.create();
            if (privacyDialog != null) {
                if (privacyDialog.getWindow() != null) {
                    privacyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        TextView privacyButton = layout.findViewById(R.id.privacyButton);
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "font/droidsans_bold.ttf");
        privacyButton.setTypeface(typeface);
        // A dialog that was just created is not showing yet, so this always reaches show().
        if ((privacyDialog != null) && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        } else {
            if (privacyDialog != null)
                privacyDialog.show();
        }
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
            }
        });
    }

    /**
     * Rating prompt that cannot be cancelled, so the user closes it with the cross, No thanks or
     * the action button. The Lottie star animation plays first and hands over to the rating bar
     * when it ends. Picking a rating enables the action button and labels it: above 3 reads Rate
     * Us, 3 or below reads Feedback.
     */
    private void showRateDialog() {

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View layout = inflater.inflate(R.layout.rateus_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                if (layout != null) {
                    try {

                        builder.setView(layout);
                        rateDialog = builder.create();
                        if (rateDialog.getWindow() != null) {
                            rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        final TextView allowText, noThanksText;
                        final ImageView topCross, topImage;
                        final MaterialRatingBar stars;
                        final LottieAnimationView lottie;

                        allowText = layout.findViewById(R.id.rateUsAllow);
                        noThanksText = layout.findViewById(R.id.noThanks);
                        topCross = layout.findViewById(R.id.topCross);
                        topImage = layout.findViewById(R.id.topImage);
                        topImage.bringToFront();
                        stars = layout.findViewById(R.id.rateStars);
                        lottie = layout.findViewById(R.id.lottieStars);
                        topCross.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rateDialog.dismiss();
                            }
                        });

                        lottie.addAnimatorListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                lottie.setVisibility(View.GONE);
                                stars.setVisibility(View.VISIBLE);
                            }
                        });
                        noThanksText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // No thanks and the action button both mark the prompt as
                                // answered, which stops onCreate and onBackPressed from showing it
                                // again; the cross does not.
                                if (serviceStore != null) {
                                    serviceStore.setRateUsClicked(true);
                                }
                                rateDialog.dismiss();
                            }
                        });

                        stars.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
                            @Override
                            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                                allowText.setBackgroundResource(R.drawable.rateback_but_on);
                                allowText.setEnabled(true);
                                if (rating > 3) {
                                    allowText.setText("Rate Us");
                                } else {
                                    allowText.setText("Feedback");
                                }
                            }
                        });
                        allowText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (serviceStore != null) {
                                    serviceStore.setRateUsClicked(true);
                                }
                                // The bar is read again at click time: a rating of 4 opens the
                                // store page, while 3 or less composes a feedback mail.
                                if (stars.getRating() > 3) {
                                    try {
                                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    Uri uri = Uri.parse("mailto:feedback@northwind.example" + "?subject=" + "Northwind Smart Manager" + "&body=" + "Type here");
                                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                    // As the Feedback tile does, only a phone with a mail app
                                    // opens it.
                                    if (intent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(intent);
                                    }
                                }
                                // Dismissed after either branch, even when no mail app took the
                                // intent.
                                rateDialog.dismiss();
                            }
                        });
                        rateDialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showReadPermissionDialog() {

        // Shown by the duplicate card while storage access is missing. Its button starts
        // ApptDuplicateDataService at once if both permissions are already granted, as a
        // foreground service from O, and otherwise requests both with code 453 so
        // onRequestPermissionsResult starts it after the grant. The dialog closes in every case.
        readPermissionDialog = new Dialog(ApptMainActivity.this);
        readPermissionDialog.setContentView(R.layout.apt_newreadperm_dialog);
        if (readPermissionDialog.getWindow() != null) {
            readPermissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Button allowButton = readPermissionDialog.findViewById(R.id.allowRead);
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        // Start our scan when we are activated and permission granted
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(ApptMainActivity.this, ApptDuplicateDataService.class));
                        } else {
                            startService(new Intent(ApptMainActivity.this, ApptDuplicateDataService.class));
                        }

                    } else {
                        ApptMainActivity.this.requestPermissions(new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                453
                        );

                    }
                } else {
                    // Below M the storage permissions come with installation, so the service
                    // starts directly.
                    startService(new Intent(ApptMainActivity.this, ApptDuplicateDataService.class));
                }
                readPermissionDialog.dismiss();

            }
        });

        readPermissionDialog.show();
    }

    private void initCacheGroups() {
        // Prepares a new cache scan: cacheLoaded goes false so updateCacheUsage waits for the next
        // finish, and a fresh map gets two empty groups, key 1 for the package cache and key 0 for
        // processes.
        cacheLoaded = false;
        cacheGroups = new HashMap<Integer, CacheGroup>();
        CacheGroup group = new CacheGroup();
        ResourceHelper.getString(R.string.cache_clean);
        group.items = new ArrayList<CacheItem>();
        cacheGroups.put(1, group);
        group = new CacheGroup();
        ResourceHelper.getString(R.string.process_clean);
        group.items = new ArrayList<CacheItem>();
        cacheGroups.put(0, group);
    }

    private void showUsagePermissionDialog() {

        // Opened by the junk card from O on while usage access is missing. The button opens the
        // usage access settings with request code 237 only if access is still missing, and below O
        // it just closes the dialog; permissionFlagRunnable, already posted, notices the grant.
        usagePermissionDialog = new Dialog(ApptMainActivity.this);
        usagePermissionDialog.setContentView(R.layout.aptusagepermis_dialog);
        if (usagePermissionDialog.getWindow() != null) {
            usagePermissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Button allowButton = usagePermissionDialog.findViewById(R.id.allowUsage);
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (isUsageAccessMissing(ApptMainActivity.this)) {
                        Intent myIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivityForResult(myIntent, 237);
                    }
                }
                usagePermissionDialog.dismiss();

            }
        });

        usagePermissionDialog.show();
    }

    private void setupCards() {
        // Runs on every onResume. It restarts the ring counters and must call initCacheGroups
        // before scanJunk, since the scan writes into the new group 1. It then colours the rings
        // and binds the tile listeners again, each new listener replacing the earlier one.
        ramProgressValue = 0;
        storageProgressValue = 0;
        batteryProgressValue = 0;
        initCacheGroups();

        try {
            // A failure to start the scan is only logged, so the rest of the setup still runs.
            scanJunk();

        } catch (Exception e) {
            Log.i("entered", "action: asasa" + e.toString());
        }
        try {
            // Above 75% the storage ring turns red. With 65,536 MiB total and 16,000 MiB free,
            // (49,536 × 100) / 65,536 gives 75 after integer division, so the ring stays yellow.
            if (Integer.parseInt(getStoragePercent()) > 75) {
                storageProgressBar.setProgressColor(getResources().getColor(R.color.red));
            } else {
                storageProgressBar.setProgressColor(getResources().getColor(R.color.yellow_color));
            }
        } catch (NumberFormatException notFound) {
            notFound.printStackTrace();
        } catch (Resources.NotFoundException notFound) {
            notFound.printStackTrace();
        }


        try {
            // Same 75% limit for RAM: 4,000,000,000 bytes total with 900,000,000 free gives
            // 3,100,000,000 × 100 / 4,000,000,000 = 77 after long division, so the ring turns red.
            if (Integer.parseInt(getRamUsagePercent()) > 75) {
                ramProgressBar.setProgressColor(getResources().getColor(R.color.red));
            } else {
                ramProgressBar.setProgressColor(getResources().getColor(R.color.colorPrimary));
            }
        } catch (NumberFormatException notFound) {
            notFound.printStackTrace();
        } catch (Resources.NotFoundException notFound) {
            notFound.printStackTrace();
        }

        // Registering a null receiver for the sticky battery broadcast only returns its last
        // intent; nothing stays registered, so there is nothing to unregister.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : 0;
        if (batteryIntent != null) {
            batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        // Below 15% the battery ring is red; a missing level (-1) or a null intent (0) also lands
        // in this branch.
        if (level < 15) {
            batteryProgressBar.setProgressColor(getResources().getColor(R.color.red));
        } else {
            batteryProgressBar.setProgressColor(getResources().getColor(R.color.colorPrimary));
        }
        ramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ramIntent = new Intent(getBaseContext(), ApptAppRam.class);
                startActivity(ramIntent);
            }
        });
        securityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ApptMainActivity.this, ApptApSecurity.class));
            }
        });
        gpsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No app views an empty address, so the tap may find none.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("")));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        rateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // rate application
                try {
                    // The market URI needs a store app; without one, ActivityNotFoundException
                    // falls back to the web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri
                                    .parse("https://play.google.com/store/details?id="
                                            + getPackageName())));
                }
            }
        });


        recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a plain-text line with this app's store link through the system chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "Download this Application from https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(intent, "Share"));
            }
        });
        feedbackText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this

                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: Smart Manager");


                // Starts only if some app handles the mailto intent, so a device without mail does
                // nothing instead of throwing.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
        cleanCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From M on it shows an animated guide whose button opens the internal storage
                // settings, keeping cacheGuideDialog so onBackPressed can close it. Below M it
                // opens ApptApJunkCleanActivity instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    TranslateAnimation move = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.move_animation);
                    AlertDialog.Builder builder = new AlertDialog.Builder(ApptMainActivity.this);
                    View layout = getLayoutInflater().inflate(R.layout.aptapp_accessguidecache, null);
                    builder.setView(layout);
                    TextView permissionButton = layout.findViewById(R.id.button3);
                    Typeface typeface = Typeface.createFromAsset(getAssets(),
                            "font/droidsans_bold.ttf");
                    permissionButton.setTypeface(typeface);
                    ImageView image = layout.findViewById(R.id.guideImage);
                    ImageView handImage = layout.findViewById(R.id.handImage);
                    image.setVisibility(View.VISIBLE);
                    handImage.setVisibility(View.VISIBLE);
                    image.setAnimation(move);
                    handImage.setAnimation(move);
                    cacheGuideDialog = builder.show();

                    permissionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                            cacheGuideDialog.dismiss();
                        }
                    });
                } else {
                    Intent cacheIntent = new Intent(getBaseContext(), ApptApJunkCleanActivity.class);
                    startActivity(cacheIntent);
                }
            }
        });

        batteryLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getBaseContext(), ApptBattery.class);
                startActivity(intent);
                // finish() closes the dashboard, so back from the battery screen does not return
                // here; the battery card in onCreate opens the same screen without finishing.
                finish();
            }
        });
        cleanAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An AsyncTask runs only once, so each click creates a new task; calling execute
                // twice on the same task would throw IllegalStateException.
                cacheCleanTask = new CacheCleanTask();
                cacheCleanTask.execute();
            }
        });

        try {
            // Starts the notification service when its toggle is on and it is not already running,
            // as a foreground service from O.
            if (serviceHelper.getNotiToggle() && !isServiceRunning(ApptNewBackNotifyService.class)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(this, ApptNewBackNotifyService.class));
                } else {
                    startService(new Intent(this, ApptNewBackNotifyService.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getBackConfirmation(NameHolder holder) {
        holder.getName();
    }

    @Override
    public void onBackPressed() {
        // ServiceRunning is written as 0 in onCreate. While it is 1, back acts only once
        // SuccessEnd is also 1: it removes the accessibility overlay and resets ServiceRunning,
        // and otherwise does nothing. super is never called, so back never closes the dashboard
        // directly; the exit dialog's button does.
        if (prefs.getInt("ServiceRunning", 0) == 1) {
            if (prefs.getInt("SuccessEnd", 0) == 1) {
                ApptAccessibilityService.removeOverlay();
                prefsEditor.putInt("ServiceRunning", 0).apply();

            }
        } else if (prefs.getInt("ServiceRunning", 0) == 0) {
            // At 0 every open dialog is closed and the usage poller stopped before the rate prompt
            // or exit dialog appears.
            if ((readPermissionDialog != null) && (readPermissionDialog.isShowing())) {
                readPermissionDialog.dismiss();
            }
            if (mainHandler != null) {
                mainHandler.removeCallbacks(permissionFlagRunnable);
            }
            if ((overlayPermissionDialog != null) && (overlayPermissionDialog.isShowing())) {
                overlayPermissionDialog.dismiss();
            }
            if ((accessibilityDialog != null) && (accessibilityDialog.isShowing())) {
                accessibilityDialog.dismiss();
            }
            if ((cacheGuideDialog != null) && (cacheGuideDialog.isShowing())) {
                cacheGuideDialog.dismiss();
            }
            if ((privacyDialog != null) && (privacyDialog.isShowing())) {
                privacyDialog.dismiss();
            }
            // The rate prompt appears on back only when the launch count is exactly 1 and it was
            // never answered. If the count starts at 0, back on the first launch shows it; on the
            // second launch onCreate shows it instead and back shows the exit dialog.
            if (serviceStore != null && serviceStore.getFirstTimeRate() == 1 && !serviceStore.isRateUsClicked()) {
                showRateDialog();
            } else {
                showExitDialog();
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews and the findViewById calls below. EventBus
        // registration right after delivers any sticky NameHolder already posted to
        // getBackConfirmation.
        setContentView(R.layout.apt_app_activitymain1);
        // Register the EventBus for this activity
        EventBus.getDefault().register(this);

        // Preferences holding ServiceRunning, SuccessEnd and cacheFirst; onBackPressed reads them
        // through prefs and writes through prefsEditor.
        prefs = getSharedPreferences("SmartManager", Context.MODE_PRIVATE);

        // serviceHelper and serviceStore are two BlockerPrefs objects over this activity;
        // serviceHelper supplies the notification toggle and the scan time, serviceStore the
        // rate-prompt count and its answered flag.
        serviceHelper = new BlockerPrefs(this);

        totalDupliFilesText = findViewById(R.id.totalDupliFiles);
        mainHandler = new Handler();
        serviceStore = new BlockerPrefs(this);
        // initViews runs before anything that posts to the ring handlers or calls ResourceHelper.
        initViews();
        loadNativeAd();
        // Launch counter capped at 3: from 0 it reads 1, 2, then 3 on later launches and stays
        // there. On the launch where it reaches 2, the rate prompt opens here unless it was
        // answered.
        if (serviceStore.getFirstTimeRate() < 3) {
            serviceStore.setFirstTimeRate(serviceStore.getFirstTimeRate() + 1);
        }
        if (serviceStore.getFirstTimeRate() == 2 && !serviceStore.isRateUsClicked()) {
            showRateDialog();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The stats manager exists only from O, and queryForegroundApps uses it only inside
            // its own O check.
            storageStatsManager = (StorageStatsManager) this.getSystemService(Context.STORAGE_STATS_SERVICE);
        }

        // junkItems and duplicateGroups get new lists here, so scans and the sticky posts from
        // this instance start from empty lists.
        junkItems = new ArrayList<>();
        junkItems.clear();
        duplicateGroups = new ArrayList<>();
        duplicateGroups.clear();

        junkAppsText = findViewById(R.id.junkApps);
        junkViewModel = ViewModelProviders.of(this).get(ApptRepositoryViewModel.class);

        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        prefsEditor = prefs.edit();
        // Writes ServiceRunning as 0 so a fresh dashboard starts with back handling in its normal
        // mode.
        prefsEditor.putInt("ServiceRunning", 0).apply();
        prefsEditor.putInt("cacheFirst", 0).apply();

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        privacyIcon = findViewById(R.id.privacyIco);
        privacyIcon.setOnClickListener(v -> {
            showPrivacyDialog();
        });

        // Dashboard cards
        ramRing = findViewById(R.id.ramProgress);
        storageRing = findViewById(R.id.storageProgress);
        freeStorageLabel = findViewById(R.id.freeStorage);
        usedStorageText = findViewById(R.id.usedStorageF);

        // The small dashboard rings use text size 32 and main_card_color for both text and
        // progress.
        ramRing.setRoundEdgeProgress(false);
        ramRing.setTextSize(32);
        ramRing.setTextColor(getResources().getColor(R.color.main_card_color));
        ramRing.setStartPositionInDegrees(270);
        ramRing.setProgressColor(getResources().getColor(R.color.main_card_color));

        batteryRing = findViewById(R.id.batteryProgress);
        batteryRing.setRoundEdgeProgress(false);
        batteryRing.setTextSize(32);
        batteryRing.setTextColor(getResources().getColor(R.color.main_card_color));
        batteryRing.setStartPositionInDegrees(270);
        batteryRing.setProgressColor(getResources().getColor(R.color.main_card_color));

        storageRing.setRoundEdgeProgress(false);
        storageRing.setTextSize(32);
        storageRing.setTextColor(getResources().getColor(R.color.main_card_color));
        storageRing.setStartPositionInDegrees(270);
        storageRing.setProgressColor(getResources().getColor(R.color.main_card_color));

        float totalStorageFloat = 0;
        try {
            // Total storage is read back from formatSize's text with its GB, MB or KB suffix
            // removed, so the number is in whatever unit formatSize chose.
            String totalStorage = ApptApDetails.formatSize(getTotalInternalBytes());
            if (totalStorage.contains("GB")) {
                totalStorage = totalStorage.replace("GB", "");
            } else if (totalStorage.contains("MB")) {
                totalStorage = totalStorage.replace("MB", "");
            } else if (totalStorage.contains("KB")) {
                totalStorage = totalStorage.replace("KB", "");
            } else {
                totalStorage = null;
            }
            totalStorageFloat = Float.parseFloat(totalStorage);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            String usedStorage = ApptApDetails.formatSize(getTotalInternalBytes() - getAvailableInternalBytes());

            String freeStorage = ApptApDetails.formatSize(getAvailableInternalBytes());

            usedStorageText.setText("Used: " + usedStorage);
            freeStorageLabel.setText("Free: " + freeStorage);

            int usedStoragePercentage;
            String usedStorageFromText = usedStorage;
            if (usedStorageFromText.contains("GB")) {
                usedStorageFromText = usedStorageFromText.replace("GB", "");
            } else if (usedStorageFromText.contains("MB")) {
                usedStorageFromText = usedStorageFromText.replace("MB", "");
            } else if (usedStorageFromText.contains("KB")) {
                usedStorageFromText = usedStorageFromText.replace("KB", "");
            } else {
                usedStorageFromText = null;
            }
            // Used and total both come from formatted text: 48 used of 64 gives 48 / 64 × 100 =
            // 75, which is handed to animateStorageProgress.
            usedStoragePercentage = (int) (Float.parseFloat(usedStorageFromText) / totalStorageFloat * 100);

            animateStorageProgress(usedStoragePercentage);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // The interstitial loads once here and again after each close, so the next battery or
        // advance tap can show a fresh one.
        interstitialAd = new InterstitialAd(ApptMainActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admobInterstitialNew_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
                // pendingAdAction, set by the card that showed the ad, picks the screen to open
                // once the ad closes and is then reset to 0; any other value opens nothing.
                int action = pendingAdAction;
                if (action == 1) {
                    Intent intent = new Intent(ApptMainActivity.this, ApptBattery.class);
                    startActivity(intent);
                    pendingAdAction = 0;
                } else if (action == 3) {
                    Intent intent = new Intent(ApptMainActivity.this, ApptAdvanceActivity.class);
                    startActivity(intent);
                    pendingAdAction = 0;
                }
            }
        });

        // These handlers are created on the main thread, so every poller and the junk count
        // runnable run there.
        guideHandler = new Handler();
        overlayGuideHandler = new Handler();
        accessHandler = new Handler();
        overlayHandler = new Handler();
        installedApps = new ArrayList<>();
        cleanHandler = new Handler();
        adHandler = new Handler();
        setupHandler = new Handler();
        junkHandler = new Handler();

        appList = new ArrayList<>();
        runningAppInfos = new ArrayList<>();
        cacheCleanTask = new CacheCleanTask();
        restLayout = findViewById(R.id.restLayout);
        adsLayout = findViewById(R.id.adsLayout);
        usedRamText = findViewById(R.id.usedRam);
        freeRamLabel = findViewById(R.id.freeRam);
        boosterAppsText = findViewById(R.id.boosterApps);
        coolAppsText = findViewById(R.id.coolApps);

        instance = this;
        batteryEstimator = new AppPreferences(this);

        batteryCard = findViewById(R.id.batteryCard);
        junkCard = findViewById(R.id.junkCard);
        ramCardView = findViewById(R.id.ramCard);
        duplicateCard = findViewById(R.id.dupliCard);
        boosterCard = findViewById(R.id.boosterCard);
        coolerCard = findViewById(R.id.coolerCard);
        advanceCard = findViewById(R.id.advanceCard);
        deviceStatusCard = findViewById(R.id.deviceStatusCard);
        settingsCard = findViewById(R.id.settingsCard);
        storageCard = findViewById(R.id.storageCard);
        storageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent storageIntent = new Intent(ApptMainActivity.this, ApptAppStorage.class);
                startActivity(storageIntent);
            }
        });
        settingsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingIntent = new Intent(ApptMainActivity.this, ApptAppSetting.class);
                startActivity(settingIntent);
            }
        });
        advanceCard.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                // With a loaded ad, ApptAdvanceActivity opens from onAdClosed via pendingAdAction
                // 3; otherwise it opens at once with a fade transition.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    pendingAdAction = 3;
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(ApptMainActivity.this, ApptAdvanceActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }
            }
        });
        deviceStatusCard.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(ApptMainActivity.this, ApptDeviceStatus.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        batteryCard.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {

                // Same pattern as the advance card, with pendingAdAction 1 and no transition.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    pendingAdAction = 1;
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(getBaseContext(), ApptBattery.class);
                    startActivity(intent);
                }
            }
        });
        junkCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // From O the junk list needs usage access; without it the poller starts 1 s after
                // the tap and the dialog opens, and the poller opens the cleaner once access
                // arrives. With access, or below O, the total rides on the first entry: 3 entries
                // and junkTotalSize 52,428,800 give the first entry that size.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (isUsageAccessMissing(ApptMainActivity.this)) {
                        mainHandler.postDelayed(permissionFlagRunnable, 1000);
                        showUsagePermissionDialog();
                    } else {
                        if (junkItems != null && junkItems.size() > 0) {
                            NamedSize sizeName = junkItems.get(0);
                            sizeName.setSize(junkTotalSize);
                        }
                        // postSticky keeps the list until replaced, so ApptNewJunkCleaner receives
                        // it even when it registers after this post.
                        EventBus.getDefault().postSticky(junkItems);
                        Intent junkIntent = new Intent(ApptMainActivity.this, ApptNewJunkCleaner.class);
                        startActivity(junkIntent);
                    }
                } else {
                    if (junkItems != null && junkItems.size() > 0) {
                        NamedSize sizeName = junkItems.get(0);
                        sizeName.setSize(junkTotalSize);
                    }

                    EventBus.getDefault().postSticky(junkItems);
                    Intent junkIntent = new Intent(ApptMainActivity.this, ApptNewJunkCleaner.class);
                    startActivity(junkIntent);
                }


            }
        });
        ramCardView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(getBaseContext(), ApptAppRam.class);
                startActivity(intent);
            }
        });
        boosterCard.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                try {
                    // The booster flags go on first, so any poller posted below keeps reposting.
                    // From O the dialog shows only when accessibility is off; on M and N it is
                    // skipped only when both grants are in. Below M the accessibility poller
                    // starts at once, and if accessibility is off its settings screen and
                    // ApptGuideService open too.
                    accessAwaitingFlag = true;
                    accessibilityRequested = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!ApptAccessibilityService.isAccessibilityEnabled(ApptMainActivity.this)) {
                                showAccessibilityDialog();
                            } else {
                                requestOverlayPermission();
                                overlayHandler.postDelayed(overlayPoller, 500);
                                accessHandler.postDelayed(accessibilityPoller, 500);
                            }
                        } else {
                            if (ApptAccessibilityService.isAccessibilityEnabled(ApptMainActivity.this) && Settings.canDrawOverlays(ApptMainActivity.this)) {
                                requestOverlayPermission();
                                overlayHandler.postDelayed(overlayPoller, 500);
                                accessHandler.postDelayed(accessibilityPoller, 500);
                            } else {
                                showAccessibilityDialog();
                            }
                        }
                    } else {
                        accessHandler.postDelayed(accessibilityPoller, 500);
                        if (!ApptAccessibilityService.isAccessibilityEnabled(getBaseContext())) {
                            Intent myIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(myIntent);
                            startService(new Intent(getBaseContext(), ApptGuideService.class));

                        }
                    }
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(intent);
                }

            }
        });
        duplicateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without both storage permissions it asks first; with them it posts
                // duplicateGroups sticky and opens the gallery selection, which receives the
                // groups the onResume observer built.
                if (!hasStoragePermission()) {
                    showReadPermissionDialog();
                } else {
                    EventBus.getDefault().postSticky(duplicateGroups);
                    Intent duplicateIntent = new Intent(ApptMainActivity.this, ApptGalleryImgSelect.class);
                    startActivity(duplicateIntent);
                }


            }
        });
        coolerCard.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                try {
                    // Same decision tree as the booster card, but with the cooler flags,
                    // showAccessDialog and the two guide pollers, which end in ApptCpuCooler.
                    accessibilityPending = true;
                    overlayAwaitingFlag = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!ApptAccessibilityService.isAccessibilityEnabled(ApptMainActivity.this)) {
                                showAccessDialog();
                            } else {
                                requestOverlayPermission();
                                overlayGuideHandler.postDelayed(overlayGuidePoller, 500);
                                guideHandler.postDelayed(accessibilityGuidePoller, 500);
                            }
                        } else {
                            if (ApptAccessibilityService.isAccessibilityEnabled(ApptMainActivity.this) && Settings.canDrawOverlays(ApptMainActivity.this)) {
                                requestOverlayPermission();
                                overlayGuideHandler.postDelayed(overlayGuidePoller, 500);
                                guideHandler.postDelayed(accessibilityGuidePoller, 500);
                            } else {
                                showAccessDialog();
                            }
                        }
                    } else {
                        guideHandler.postDelayed(accessibilityGuidePoller, 500);
                        if (!ApptAccessibilityService.isAccessibilityEnabled(getBaseContext())) {
                            Intent myIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(myIntent);
                            startService(new Intent(getBaseContext(), ApptGuideService.class));

                        }
                    }
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(intent);
                }
            }
        });

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's menu icon to the drawer, and onPostCreate syncs its state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));

        // nav menu item
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Drawer taps go to onNavigationItemSelected; a null tint list keeps each icon's own
        // colours.
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);

        getApplicationContext().getPackageManager();

        getSharedPreferences("apt_settings", MODE_PRIVATE);


        // Created on the main thread, so the scanner's messages are handled there and
        // updateCacheUsage can write the label. It must exist before setupCards starts a scan,
        // which happens in onResume or in the onResume call below.
        messageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                switch (msg.what) {

                    case MSG_CACHE_BEGIN:
                        Log.i("entered", "handleMessage: cache beginnnn ");
                        break;

                    case MSG_CACHE_FINISH:
                        cacheLoaded = true;
                        updateCacheUsage();
                        break;
                }

            }

        };
        try {
            // getTimeUsage holds a time in milliseconds. Until the current time passes it, no
            // process scan runs and the junk card shows "No Junk Found".
            if (System.currentTimeMillis() > serviceHelper.getTimeUsage()) {
                // The process scan runs on a worker thread, and its onPostExecute writes the junk
                // label.
                junkScanTask = new JunkScanTask(this);
                junkScanTask.execute();

            } else {
                restLayout.setVisibility(View.VISIBLE);
                // Fades restLayout in from transparent to opaque over 2 s.
                ObjectAnimator fadeOutRest = ObjectAnimator.ofFloat(restLayout, "alpha", 0f, 1f);

                fadeOutRest.setDuration(2000);
                fadeOutRest.start();

                onResume();

                junkAppsText.setText("No Junk Found");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Free space on the data partition followed by the free suffix from resources.
            String freeText = ApptApDetails.formatSize(getAvailableDataBytes()) + " " + getString(R.string.free);
            freeStorageText.setText(freeText);

            Float.valueOf(ApptApDetails.formatSize(getTotalDataBytes()).replaceAll("[^\\d.]+|\\.(?!\\d)", "")).floatValue();
            Float.valueOf(ApptApDetails.formatSize(getAvailableDataBytes()).replaceAll("[^\\d.]+|\\.(?!\\d)", "")).floatValue();
            ApptApDetails.formatSize(getTotalDataBytes() - getAvailableDataBytes()).replaceAll("[^A-Za-z]+", "");

            // The unit keeps letters only and the number drops letters, spaces and any dot with no
            // digit after it, so a formatted 1.5 GB yields the unit GB and the number 1.5.
            String usedRamUnit = ApptApDetails.formatSize(getTotalMemory() - getAvailableMemory()).replaceAll("[^A-Za-z]+", "");
            float usedRamValue = Float.valueOf(ApptApDetails.formatSize(getTotalMemory() - getAvailableMemory()).replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
            float freeRamValue = Float.valueOf(ApptApDetails.formatSize(getAvailableMemory()).replaceAll("[^\\d.]+|\\.(?!\\d)", ""));

            usedRamText.setText("Used: " + usedRamValue + " " + usedRamUnit);

            // Percent of RAM in use, divided as float before the int cast: 3,000,000,000 used of
            // 4,000,000,000 gives 75.
            animateRamProgress((int) ((float) (getTotalMemory() - getAvailableMemory()) / getTotalMemory() * 100));

            String ramFreeUnit = ApptApDetails.formatSize(getAvailableMemory()).replaceAll("[^A-Za-z]+", "");

            freeRamLabel.setText("Free: " + freeRamValue + " " + ramFreeUnit);

            // Steps the battery ring every 200 ms up to batteryLevel, which the battery receiver
            // sets; at 80% the count takes about 16 s. The counter keeps rising past the level
            // while the runnable reposts until onDestroy removes it, and setupCards resets the
            // counter on each resume so the ring counts up again.
            batteryAnimRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.i("checkBat", "run: " + batteryProgressValue);
                    ++batteryProgressValue;
                    if (batteryProgressValue <= batteryLevel) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                batteryRing.setProgress(batteryProgressValue);
                                batteryRing.setText(String.valueOf(batteryProgressValue) + "%");
                            }
                        });
                    }
                    batteryAnimHandler.postDelayed(this, 200);
                }
            };
            batteryAnimHandler.postDelayed(batteryAnimRunnable, 200);


        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Registered for the sticky battery broadcast; onDestroy unregisters it.
        registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from onCreate and resets the static totals so a later dashboard
        // starts from 0.
        unregisterReceiver(batteryReceiver);
        duplicateSizeTotal = 0L;
        junkTotalSize = 0L;

        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if ((rateDialog != null) && (rateDialog.isShowing())) {
            rateDialog.dismiss();
        }
        if ((readPermissionDialog != null) && (readPermissionDialog.isShowing())) {
            readPermissionDialog.dismiss();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(permissionFlagRunnable);
        }
        if (junkScanTask != null) {
            // cancel(true) also interrupts a worker that is already running.
            junkScanTask.cancel(true);
        }
        if ((appListTask != null) && (!appListTask.isCancelled())) {
            appListTask.cancel(true);
        }

        if ((cacheCleanTask != null) && (!cacheCleanTask.isCancelled())) {
            cacheCleanTask.cancel(true);

        }
        // setupFlagRunnable is removed only below M.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            if (setupHandler != null)
                setupHandler.removeCallbacks(setupFlagRunnable);

        if (cleanHandler != null) {
            cleanHandler.removeCallbacks(adLoadRunnable);
        }
        if (adHandler != null) {
            adHandler.removeCallbacks(adFlagRunnable);
        }
        if (junkHandler != null) {
            junkHandler.removeCallbacks(junkCountRunnable);
        }
        // The rings' steps and the permission pollers repost themselves until removed here.
        if (batteryAnimHandler != null) {
            batteryAnimHandler.removeCallbacks(batteryAnimRunnable);
        }
        if (ramAnimHandler != null) {
            ramAnimHandler.removeCallbacks(ramAnimRunnable);
        }
        if (storageAnimHandler != null) {
            storageAnimHandler.removeCallbacks(storageAnimRunnable);
        }
        if (accessHandler != null) {
            accessHandler.removeCallbacks(accessibilityPoller);
        }
        if (overlayHandler != null) {
            overlayHandler.removeCallbacks(overlayPoller);
        }
        if (guideHandler != null) {
            guideHandler.removeCallbacks(accessibilityGuidePoller);
        }
        if (overlayGuideHandler != null) {
            overlayGuideHandler.removeCallbacks(overlayGuidePoller);
        }
        if (interstitialAd != null) {
            // Detaching the listener keeps a late ad close from starting a screen from this
            // destroyed activity.
            interstitialAd.setAdListener(null);
        }
        if ((overlayPermissionDialog != null) && (overlayPermissionDialog.isShowing())) {
            overlayPermissionDialog.dismiss();
        }
        if ((accessibilityDialog != null) && (accessibilityDialog.isShowing())) {
            accessibilityDialog.dismiss();
        }

        // Unregister EventBus for this activity
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The duplicate byte total is reset here and rebuilt by the observer on the next pass.
        duplicateSizeTotal = 0;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 453 comes from the read-permission dialog, which asks for read and write together, so
        // both results must be granted before ApptDuplicateDataService starts. 284 comes from
        // requestWriteStoragePermission: once write access is confirmed the uninstaller screen
        // opens and awaitingWritePermission is cleared so onResume may close the drawer again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 453:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        if (hasStoragePermission()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(new Intent(this, ApptDuplicateDataService.class));
                            } else {
                                startService(new Intent(this, ApptDuplicateDataService.class));
                            }
                        }
                    }
                }
                break;

            case 284:
                if (grantResults.length > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            awaitingWritePermission = false;

                            Intent intent = new Intent(getBaseContext(), ApptApDetails.class);
                            intent.putExtra("key", "app");
                            startActivity(intent);
                        }
                    } else {
                        awaitingWritePermission = false;
                        Intent intent = new Intent(getBaseContext(), ApptApDetails.class);
                        intent.putExtra("key", "app");
                        startActivity(intent);
                    }

                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on start and whenever the user comes back, for example from a settings screen a
        // poller opened.
        installedApps.clear();
        duplicateSizeTotal = 0;
        // The drawer stays open while a write-permission request from it is pending, so the resume
        // that the system permission dialog causes does not close it.
        if (!awaitingWritePermission && drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
        }


        // Back from settings, any open permission dialog is refreshed: it closes once every needed
        // grant is in, otherwise its icons show each grant on or off. Both dialogs write through
        // accessStatusIcon and overlayStatusIcon, which point at the views of whichever dialog was
        // built last. Below M only accessibility counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((accessibilityDialog != null) && accessibilityDialog.isShowing()) {
                if (ApptAccessibilityService.isAccessibilityEnabled(ApptMainActivity.this) && Settings.canDrawOverlays(ApptMainActivity.this)) {
                    accessibilityDialog.dismiss();

                } else {
                    if (ApptAccessibilityService.isAccessibilityEnabled(ApptMainActivity.this)) {
                        accessStatusIcon.setImageResource(R.drawable.apt_access_on);

                    } else {
                        accessStatusIcon.setImageResource(R.drawable.apt_access_off);

                    }

                    if (Settings.canDrawOverlays(ApptMainActivity.this)) {
                        overlayStatusIcon.setImageResource(R.drawable.apt_access_on);

                    } else {
                        overlayStatusIcon.setImageResource(R.drawable.apt_access_off);
                    }

                }
            }
            if ((overlayPermissionDialog != null) && overlayPermissionDialog.isShowing()) {
                if (ApptAccessibilityService.isAccessibilityEnabled(ApptMainActivity.this) && Settings.canDrawOverlays(ApptMainActivity.this)) {
                    overlayPermissionDialog.dismiss();

                } else {
                    if (ApptAccessibilityService.isAccessibilityEnabled(ApptMainActivity.this)) {
                        accessStatusIcon.setImageResource(R.drawable.apt_access_on);

                    } else {
                        accessStatusIcon.setImageResource(R.drawable.apt_access_off);

                    }

                    if (Settings.canDrawOverlays(ApptMainActivity.this)) {
                        overlayStatusIcon.setImageResource(R.drawable.apt_access_on);

                    } else {
                        overlayStatusIcon.setImageResource(R.drawable.apt_access_off);
                    }

                }
            }
        } else {
            if ((accessibilityDialog != null) && accessibilityDialog.isShowing()) {
                if (ApptAccessibilityService.isAccessibilityEnabled(ApptMainActivity.this)) {
                    accessStatusIcon.setImageResource(R.drawable.apt_access_on);
                    accessibilityDialog.dismiss();
                } else {
                    accessStatusIcon.setImageResource(R.drawable.apt_access_off);
                }
            }
            if ((overlayPermissionDialog != null) && overlayPermissionDialog.isShowing()) {
                if (ApptAccessibilityService.isAccessibilityEnabled(ApptMainActivity.this)) {
                    accessStatusIcon.setImageResource(R.drawable.apt_access_on);
                    overlayPermissionDialog.dismiss();
                } else {
                    accessStatusIcon.setImageResource(R.drawable.apt_access_off);
                }
            }
        }
        // From O on, recent usage is scanned only with usage access and only after the getTimeUsage
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isUsageAccessMissing(ApptMainActivity.this)) {
                long currentTime = System.currentTimeMillis();
                if (currentTime > serviceHelper.getTimeUsage()) {
                    // queryForegroundApps runs on the main thread here and rewrites junkItems,
                    // junkTotalSize and the junk label.
                    queryForegroundApps(currentTime);
                } else {
                    junkAppsText.setText("No Junk Found");
                }
            }
        }
        try {
            // Before the getTimeUsage time, junkItems is emptied, so the junk card forwards an
            // empty list.
            if (System.currentTimeMillis() < serviceHelper.getTimeUsage()) {
                junkAppsText.setText("No Junk Found");
                junkItems.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each change rebuilds duplicateGroups from the stored entries. Paths whose file no longer
        // exists are dropped, and an entry left with fewer than two files is deleted from the
        // store: three paths with one missing stay as a two-file group, two paths with one missing
        // are deleted.
        junkViewModel.getAllEntries().observe(this, new Observer<List<DuplicateEntry>>() {
            @Override
            public void onChanged(List<DuplicateEntry> duplicateEntries) {
                duplicateSizeTotal = 0;
                duplicateGroups.clear();
                if (duplicateEntries != null && duplicateEntries.size() > 0) {
                    for (DuplicateEntry duplicateEntry : duplicateEntries) {
                        ItemGroup itemGroup = new ItemGroup();
                        itemGroup.setExpanded(false);
                        ArrayList<SelectItem> childList = new ArrayList<>();
                        for (String currentString : duplicateEntry.getImagePaths()) {
                            SelectItem childItem = new SelectItem();
                            childItem.setName(currentString);
                            childItem.setSelected(false);
                            File f = new File(currentString);
                            if (f.exists()) {
                                // Sizes are added before the group check, so files of an entry
                                // deleted below still count toward duplicateSizeTotal.
                                duplicateSizeTotal += f.length();
                                childList.add(childItem);
                            }

                        }
                        if (childList.size() > 1) {
                            itemGroup.setItems(childList);
                            itemGroup.setLabel(duplicateEntry.getImageName());
                            duplicateGroups.add(itemGroup);
                        } else {
                            junkViewModel.delete(duplicateEntry);
                        }


                    }
                    // The label counts groups, not files: two groups of three files each read 2
                    // Files. An empty entry list leaves the label unchanged.
                    if (duplicateGroups.size() > 0) {
                        totalDupliFilesText.setText(duplicateGroups.size() + " Files");
                    } else
                        totalDupliFilesText.setText("No Data Found");
                }
            }
        });

        // setupCards runs after the observer is attached and before the installed apps are listed.
        setupCards();

        try {
            // A new AppListTask on every resume, since a task runs only once.
            appListTask = new AppListTask(this);
            appListTask.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Total RAM in bytes from ActivityManager.MemoryInfo, read fresh on each call.
     */
    long getTotalMemory() {
        // getMemoryInfo() returns the current state of memory.
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null)
            activityManager.getMemoryInfo(memInfo);
        long totalMem = memInfo.totalMem;

        return totalMem;
    }

    /**
     * Returns true when write access is already there or the SDK is below M, so the caller can
     * open the screen at once. Otherwise it asks with code 284, sets awaitingWritePermission and
     * returns false, and onRequestPermissionsResult opens the screen after the grant.
     */
    public boolean requestWriteStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                awaitingWritePermission = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 284);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.i("iaminfgf", "Permission is granted");
            return true;
        }
    }

    /**
     * Runs cleanCache off the UI thread. It is created in onCreate and anew on each mCleanAll
     * click, which runs it; onDestroy cancels the last one.
     */
    public class CacheCleanTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // cleanCache walks runningAppInfos on this worker thread; onPreExecute and
            // onPostExecute add nothing of their own.
            cleanCache();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true marks the tapped item as selected, whichever item it was.
        int id = item.getItemId();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (id == R.id.nav_uninstaller) {
            // On true the uninstaller list opens now; on false case 284 in
            // onRequestPermissionsResult opens it after the grant.
            boolean permission = requestWriteStoragePermission();
            if (permission) {
                Intent intent = new Intent(getBaseContext(), ApptApDetails.class);
                intent.putExtra("key", "app");
                startActivity(intent);
            }


        } else if (id == R.id.nav_rate) {
            try {
                // The drawer's rate item shows the prompt whatever the launch count.
                showRateDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.nav_exit) {
            showExitDialog();

        } else if (id == R.id.nav_share) {
            try {
                String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Recommended for you!");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.nav_settings) {
            Intent intent = new Intent(this, ApptAppSetting.class);
            startActivity(intent);
        } else if (id == R.id.nav_recommended) {
            try {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.galleryvault");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.moreApps) {
            try {
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Northwind+Apps");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.faqDrawer) {
            Intent intent = new Intent(this, FaqsActivity.class);
            startActivity(intent);

        }

        return true;
    }


    /**
     * Called from onAdLoaded. It detaches the ad from views of any earlier binding, inflates
     * fb_native_layout into the container and adds the ad-choices view. Title and call-to-action
     * are the only views registered as clickable, and the media and icon views are passed
     * separately for the ad to fill.
     */
    private void bindNativeAd(NativeAd ad) {
        // Unregister last ad
        ad.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdContainer = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // The call-to-action is made invisible rather than gone when the ad has none, so the
        // layout keeps its space.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        ad.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

    }

    /**
     * Static and holding the activity weakly, so a running task does not keep a destroyed activity
     * alive. onPreExecute clears appList on the main thread, doInBackground replaces it with
     * getInstalledApps' result, and onPostExecute writes its size to three labels: 12 apps read 12
     * Apps, 12 Apps heat and Apps:12.
     */
    public static class AppListTask extends AsyncTask<Void, Void, Void> {
        WeakReference<ApptMainActivity> activityReference;

        public AppListTask(ApptMainActivity context) {

            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            appList = getInstalledApps(activityReference.get());

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("iaminiop", "lodalistview preExecute");
            appList.clear();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            activityReference.get().boosterAppsText.setText(appList.size() + " Apps");
            activityReference.get().coolAppsText.setText(appList.size() + " Apps heat");
            activityReference.get().optimisedAppText.setText("Apps:" + appList.size());

        }
    }

    /**
     * Static with a weak reference for the same reason as AppListTask. Started from onCreate once
     * getTimeUsage's time has passed; loadProcessMemory fills junkItems and runningAppInfos on the
     * worker, then onPostExecute posts junkCountRunnable 1 s later and shows the count, so 7
     * entries read 7 Apps and none reads No Junk Found.
     */
    private static class JunkScanTask extends AsyncTask<Void, Void, Void> {

        WeakReference<ApptMainActivity> activityReference;

        JunkScanTask(ApptMainActivity context) {
            activityReference = new WeakReference<>(context);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            loadProcessMemory(activityReference.get());
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            activityReference.get().junkHandler.postDelayed(activityReference.get().junkCountRunnable, 1000);
            TextView junkAppsText = (TextView) activityReference.get().findViewById(R.id.junkApps);
            if (junkItems != null && junkItems.size() > 0)
                junkAppsText.setText(junkItems.size() + " Apps");
            else
                junkAppsText.setText("No Junk Found");
        }

    }

    /**
     * Available RAM in bytes at this moment; each caller reads it again, so two figures on the
     * dashboard may come from slightly different readings.
     */
    long getAvailableMemory() {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (activityManager != null)
            activityManager.getMemoryInfo(memInfo);
        long availableMem = memInfo.availMem;
        long percentAvain = availableMem / memInfo.totalMem;


        return availableMem;
    }

    String getRamUsagePercent() {
        // Long integer division truncates, so 77.5% becomes 77; it is returned as text, which
        // setupCards parses back to int.
        return String.valueOf(((getTotalMemory() - getAvailableMemory()) * 100 / getTotalMemory()));
    }

    /**
     * Works in whole MiB of 1,048,576 bytes. With external storage unmounted, getTotalStorageBytes
     * returns 1, which becomes 0 MiB; the division then throws ArithmeticException, and the catch
     * shows the storage toast and returns 1, which keeps the ring yellow.
     */
    public String getStoragePercent() {
        try {
            long total = getTotalStorageBytes() / 1048576L;
            long available = getAvailableDataBytes() / 1048576L;
            return String.valueOf(((total - available) * 100 / total));
        } catch (Exception e) {
            Toast.makeText(ApptMainActivity.this, getString(R.string.storagenotavailable), Toast.LENGTH_SHORT).show();
            return "1";
        }
    }

    /**
     * initCacheGroups must have run first, because onItemsLoaded reads cacheGroups.get(1) directly.
     * The callbacks only send messages, so label updates happen on messageHandler's thread.
     */
    public void scanJunk() {
        // The group of this scan, so a scan from an earlier resume adds to its own group only.
        final CacheGroup scanGroup = cacheGroups.get(1);
        PackageCacheScanner task = new PackageCacheScanner(new ApptDataListener() {

            @Override
            public void onRefresh() {
                // Cache scanner started
                messageHandler.obtainMessage(MSG_CACHE_BEGIN).sendToTarget();
            }

            @Override
            public void onItemUpdated(CacheItem item) {
                // Progress messages carry the scanned item in msg.obj.
                Message msg = messageHandler.obtainMessage(MSG_CACHE_PROGRESS);

                msg.obj = item;

                msg.sendToTarget();
                Log.i("entered", "onBegin: progresss");
            }

            @Override
            public void onItemsLoaded(ArrayList<CacheItem> items) {

                // Cache scanner completed
                CacheGroup group = scanGroup;
                // The scan's own group takes the items and their summed sizes: items of 3,145,728
                // and 5,242,880 add 8,388,608 to totalSize. MSG_CACHE_FINISH then lets
                // updateCacheUsage flatten and format it.
                group.items.addAll(items);
                for (CacheItem i : items) {
                    group.totalSize += i.size;
                }

                messageHandler.obtainMessage(MSG_CACHE_FINISH).sendToTarget();
                Log.i("entered", "onBegin: finishhhhh");

            }
        });

        task.execute();

    }

    /**
     * Matches the class name against the running services. From O, getRunningServices lists only
     * the caller's own services, which still covers this app's notification service.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null)
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        return false;
    }

    /**
     * Steps the RAM ring by one percent every 50 ms after a first delay of 100 ms, so 60% is
     * reached about 3.05 s after the call. The runnable keeps reposting, its counter rising past
     * v, until onDestroy removes it.
     */
    private void animateRamProgress(int v) {
        ramAnimRunnable = new Runnable() {
            @Override
            public void run() {
                ++ramProgressValue;
                if (ramProgressValue <= v) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ramRing.setProgress(ramProgressValue);
                            ramRing.setText(String.valueOf(ramProgressValue) + "%");
                        }
                    });
                }
                ramAnimHandler.postDelayed(this, 50);
            }
        };
        ramAnimHandler.postDelayed(ramAnimRunnable, 100);
    }

    /**
     * Same stepping as animateRamProgress, for the storage ring and storageProgressValue.
     */
    private void animateStorageProgress(int v) {
        storageAnimRunnable = new Runnable() {
            @Override
            public void run() {
                ++storageProgressValue;
                if (storageProgressValue <= v) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            storageRing.setProgress(storageProgressValue);
                            storageRing.setText(String.valueOf(storageProgressValue) + "%");
                        }
                    });
                }
                storageAnimHandler.postDelayed(this, 50);
            }
        };
        storageAnimHandler.postDelayed(storageAnimRunnable, 100);
    }

    /**
     * From Lollipop MR1 the process list comes from AndroidProcesses, converted into
     * RunningAppProcessInfo with name, pid and uid; earlier, ActivityManager supplies it. It
     * returns null only when the ActivityManager service is missing on the older path.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
            List<ActivityManager.RunningAppProcessInfo> tasks = new ArrayList<>();
            for (AndroidAppProcess process : processes) {
                ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(process.name, process.pid, null);
                info.uid = process.uid;
                tasks.add(info);
            }
            return tasks;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            return activityManager.getRunningAppProcesses();
        }
        return null;
    }

    // Returns true when the usage-stats permission has not been granted.
    public static boolean isUsageAccessMissing(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            }
            int mode = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (appOpsManager != null) {
                    mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                            applicationInfo.uid, applicationInfo.packageName);
                }
            }
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (mode != AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * Runs on JunkScanTask's worker. The TreeMap keys processes by pid, so each pid is queried
     * once and in ascending order. Each process' PSS is added to processMemoryTotal; if its
     * process name resolves as an installed package, an AppInfo joins runningAppInfos and the name
     * joins junkItems. A name that is not a package name, such as one with a colon suffix, throws
     * NameNotFoundException and only counts toward processMemoryTotal.
     */
    public static void loadProcessMemory(ApptMainActivity apptMainActivity) {
        ActivityManager activityManager = (ActivityManager) apptMainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null)
            activityManager.getMemoryInfo(memInfo);
        List<ActivityManager.RunningAppProcessInfo> processes = getRunningProcesses(apptMainActivity);
        Map<Integer, String> pidsList = new TreeMap<>();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : processes) {
            pidsList.put(appProcessInfo.pid, appProcessInfo.processName);
        }
        Iterator<Integer> pidIterator = pidsList.keySet().iterator();
        while (pidIterator.hasNext()) {
            int[] pids = new int[]{pidIterator.next()};
            Debug.MemoryInfo[] debugInfo = new Debug.MemoryInfo[0];
            if (activityManager != null)
                debugInfo = activityManager.getProcessMemoryInfo(pids);
            for (Debug.MemoryInfo memoryInfo : debugInfo) {
                // getTotalPss reports kilobytes, so processMemoryTotal grows in kilobytes here;
                // junkTotalSize below is kept in bytes, as the cache sizes added to it are.
                apptMainActivity.processMemoryTotal += memoryInfo.getTotalPss();
                PackageManager pm = apptMainActivity.getApplicationContext().getPackageManager();
                try {
                    ApplicationInfo processInfo = apptMainActivity.getPackageManager().getApplicationInfo(pidsList.get(pids[0]), 0);
                    Drawable icon = pm.getApplicationIcon(processInfo);
                    String appName = pm.getApplicationLabel(processInfo).toString();
                    apptMainActivity.runningAppInfos.add(
                            new AppInfo(
                                    icon,
                                    appName,
                                    String.valueOf(memoryInfo.getTotalPss()),
                                    pidsList.get(pids[0])
                            )
                    );
                    NamedSize sizeName = new NamedSize();
                    sizeName.setName(pidsList.get(pids[0]));
                    // onResume's usage scan changes the same list and total on the main thread.
                    synchronized (ApptMainActivity.class) {
                        // A PSS of 20,480 KB adds 20,971,520 bytes to junkTotalSize.
                        junkTotalSize += memoryInfo.getTotalPss() * 1024L;
                        junkItems.add(sizeName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Lists the launcher activities of apps under /data/app/. It skips system and updated system
     * apps, stopped apps, the named packages, any package starting with "com.google" or containing
     * "android", and this app's own package. A package with two launcher activities is listed
     * once.
     */
    public static ArrayList<ItemBean> getInstalledApps(Context context) {
        ArrayList<ItemBean> apps = new ArrayList<ItemBean>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Each launcher activity yields one ResolveInfo, so a package with several launcher
        // entries is met more than once in this loop.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            Drawable icon = context.getPackageManager().getApplicationIcon(resolveInfo.activityInfo.applicationInfo);
            String apkDir = resolveInfo.activityInfo.applicationInfo.publicSourceDir.toString();
            String appPackage = resolveInfo.activityInfo.applicationInfo.packageName.toString();
            String appName = "???";
            if (resolveInfo != null) {
                appName = context.getPackageManager().getApplicationLabel(resolveInfo.activityInfo.applicationInfo).toString();
            }

            // Only APKs under /data/app/ pass, so every other install path is skipped before any
            // flag check.
            if (!apkDir.startsWith("/data/app/")) {
                continue;
            }
            ApplicationInfo app = null;
            try {
                app = context.getPackageManager().getApplicationInfo(appPackage, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (app != null) {
                // Either flag set marks a system app or an update of one; such packages are only
                // logged.
                if ((app.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) > 0) {

                    Log.i("checkFinalApps", "GetInstalledAppList: package===  systemmm  " + appPackage);
                }
                else {
                    try {
                        Log.i("checkFinalApps", "GetInstalledAppList: package===   " + appPackage);

                        ApplicationInfo applicationInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(appPackage, 0);
                        // FLAG_STOPPED is set for apps in the stopped state, such as never
                        // launched or force-stopped ones, and those are left out.
                        if ((applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0) {
                            Log.i("iamin", "Package : " + appPackage);
                            boolean listed = ItemBean.isListed(apps, appPackage);
                            if (!listed && !appPackage.equals("com.google.android.gms") &&
                                    !appPackage.equals("com.android.vending") && !appPackage.equals("com.google.android.apps.plus")
                                    && !appPackage.equals("com.skyfire.browser.apt_app_toolbar") && !appPackage.equals("com.android.chrome")
                                    && !appPackage.equals("com.whatsapp") && !appPackage.equals("com.facebook.orca")
                                    && !appPackage.equals("com.facebook.katana") &&
                                    !appPackage.equals("com.linkedin.android") && !appPackage.equals("com.google.android.gm")
                                    && !appPackage.startsWith("com.google") && !appPackage.contains("android")
                                    && !appPackage.equals(context.getString(R.string.package_name))) {

                                ItemBean item = new ItemBean();
                                item.setName(appPackage);
                                item.setIcon(icon);
                                apps.add(item);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }


                }
            }
        }

        return apps;
    }

    /**
     * Looks at the 10,000 ms before currentTime. Packages whose name contains "android" or the
     * lowercased manufacturer name are skipped. junkItems and junkTotalSize are emptied first, then
     * every other package is appended to junkItems, the same list that loadProcessMemory fills.
     * From O on, its cache bytes are also added to junkTotalSize.
     */
    private void queryForegroundApps(long currentTime) {
        // JunkScanTask's worker changes the same list and total, under the same lock.
        synchronized (ApptMainActivity.class) {
            junkItems.clear();
            junkTotalSize = 0L;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            String deviceManufacturer = Build.MANUFACTURER;
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> stats = null;
            if (mUsageStatsManager != null) {
                // The window ends at the currentTime that onResume passed in, the same instant it
                // compared with getTimeUsage.
                stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, currentTime - 10 * 1000, currentTime);
            }
            if (stats != null && stats.size() > 0) {

                Log.i("adapter", "Current App in foreground is size: " + stats.size() + "\n" + currentTime + "\n");
                for (UsageStats usageStats : stats) {
                    // Matching is by substring: any package containing android, such as
                    // com.android.settings, is skipped, and so is any containing the manufacturer
                    // string in lower case.
                    if (!usageStats.getPackageName().contains("android") && !usageStats.getPackageName().contains(deviceManufacturer.toLowerCase())) {
                        if (junkItems != null) {
                            NamedSize sizeName = new NamedSize();
                            sizeName.setName(usageStats.getPackageName());

                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // A failed stats query is printed and the package is still
                                    // listed with no bytes added. Two listed packages with
                                    // 5,242,880 and 3,145,728 cache bytes leave junkTotalSize at
                                    // 8,388,608.
                                    lastStorageStats = storageStatsManager.queryStatsForPackage(
                                            StorageManager.UUID_DEFAULT, usageStats.getPackageName(), android.os.Process.myUserHandle());
                                    synchronized (ApptMainActivity.class) {
                                        junkTotalSize += lastStorageStats.getCacheBytes();
                                    }

                                    Log.i("statsWhatsApp", "getJunkList:  sizee " + junkTotalSize);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            synchronized (ApptMainActivity.class) {
                                junkItems.add(sizeName);
                            }
                        }
                        Log.i("adapter", "printForegroundTask: " + usageStats.getPackageName() + "\n");
                    }
                }
                // The label is set only when stats came back; an empty query leaves the label as
                // it was while junkItems is already empty.
                if (junkItems != null && junkItems.size() > 0)
                    junkAppsText.setText(junkItems.size() + " Apps");
                else
                    junkAppsText.setText("No Junk Found");


            }
        }
    }

    /**
     * Maps the level to a fixed estimate in ten-point bands, stored through batteryEstimator: 85
     * falls in 80 to 89 and stores 27h 30m, 100 stores 30h 20m, and -1 or anything under 10 stores
     * 3h 38m.
     */
    private void updateBatteryEstimate(final int level) {
        if (level >= 90) {

            batteryEstimator.setBatteryHour("30h 20m");

        } else if (level < 90 && level >= 80) {
            batteryEstimator.setBatteryHour("27h 30m");

        } else if (level < 80 && level >= 70) {
            batteryEstimator.setBatteryHour("24h 56m");

        } else if (level < 70 && level >= 60) {
            batteryEstimator.setBatteryHour("22h 45m");

        } else if (level < 60 && level >= 50) {
            batteryEstimator.setBatteryHour("19h 00m");
        } else if (level < 50 && level >= 40) {
            batteryEstimator.setBatteryHour("16h 25m");
        } else if (level < 40 && level >= 30) {
            batteryEstimator.setBatteryHour("12h 55m");
        } else if (level < 30 && level >= 20) {
            batteryEstimator.setBatteryHour("9h 50m");

        } else if (level < 20 && level >= 10) {
            batteryEstimator.setBatteryHour("6h 20m");
        } else if (level < 10) {
            batteryEstimator.setBatteryHour("3h 38m");
        }
    }

    /**
     * Framework AlertDialog whose content is replaced after show(), because show() installs
     * AlertDialog's own layout and would overwrite a setContentView made earlier. The cross only
     * closes the dialog, button12 closes it and finishes the activity, and each of the six
     * remaining tiles opens a store page, printing any failure.
     */
    public void showExitDialog() {
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (window != null) {
            window.setContentView(R.layout.new_layout);
            ImageView topBackImage = window.findViewById(R.id.topBackImage);
            ImageView closeImage = window.findViewById(R.id.backCross);

            TextView textView = window.findViewById(R.id.button12);
            topBackImage.bringToFront();
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                    finish();
                }
            });

            window.findViewById(R.id.smart_manager).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.galleryvault")));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            window.findViewById(R.id.alwaysondisplay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.alwaysondisplay")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            window.findViewById(R.id.earthmaplive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.flashoncall&hl=en")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            window.findViewById(R.id.smart_locker).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.statussaver")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            window.findViewById(R.id.screen_recorder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.speedtest")));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            window.findViewById(R.id.speedometer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.callerid&hl=en"));
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Opens this package's overlay settings page when drawing over other apps is not allowed, with
     * NO_HISTORY so the page is not kept once the user leaves it. When already allowed it only
     * sets overlayGranted, which callers read right after this call. Callers reach it only from M
     * on, where Settings.canDrawOverlays exists.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestOverlayPermission() {

        if (!Settings.canDrawOverlays(this)) {
            // send user to the device settings
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityForResult(myIntent, overlayRequestCode);
        } else {
            overlayGranted = true;
        }

    }

}
