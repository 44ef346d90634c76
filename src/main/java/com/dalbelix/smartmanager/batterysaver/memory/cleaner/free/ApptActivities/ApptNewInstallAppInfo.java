/*
 * Shows details of one installed package named by the "pkgname" intent extra, next to gauges for
 * device storage, RAM and battery. onCreate sets up three circular gauges and calls onNewIntent.
 * The gauges open the battery, RAM and storage screens. onNewIntent looks up the package's label,
 * version and icon, asks the package manager for its storage size by reflection, and shows the RAM
 * of its running process. onResume refreshes the gauges each time the screen comes to the front.
 * Package fields set in onNewIntent are read later by updateMemoryInfo and by the launch button's
 * listener.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.synetro.progressviews.CircleProgressBar;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.ApptBattery;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;

public class ApptNewInstallAppInfo extends AppCompatActivity {


    /**
     * Gauges found in onCreate; onResume dereferences them, which relies on onCreate running first
     * in the activity lifecycle.
     */
    private CircleProgressBar ramProgress;
    private CircleProgressBar storageProgress;
    private CircleProgressBar batteryProgress;
    /**
     * Tag for every Log.i line written by updateMemoryInfo.
     */
    String logTag = "SmartManager";
    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package name, so reaching the
     * return after the try means the package exists.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Multiplies block size by available blocks in long, because the cast comes before the
     * multiply, so large volumes do not overflow int. The result is bytes, not megabytes.
     */
    public static long getFreeStorageBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long bytesAvailable = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
        long megAvailable = bytesAvailable / (1024 * 1024);
        return bytesAvailable;
    }
    /**
     * Checks the external storage state but measures the data directory. When that state is not
     * mounted it returns 1 byte, which getStorageUsedPercent turns into 0 MB.
     */
    public static long getTotalStorageBytes() {
        long data;

        if (isExternalStorageMounted()) {
            Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            long blockSize = statFs.getBlockSize();
            long totalBlocks = statFs.getBlockCount();
            data = blockSize * totalBlocks;
            return data;
        } else {
            return 1;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before onNewIntent and the findViewById calls below, or every
        // lookup returns null.
        setContentView(R.layout.apt_laynewapp_install);

        // Fills the package views from the launching intent before the gauges are set up.
        onNewIntent(getIntent());
        com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event.ResourceHelper.context = ApptNewInstallAppInfo.this.getApplicationContext();
        storageProgress = findViewById(R.id.storage_progress);
        storageProgress.setRoundEdgeProgress(false);
        storageProgress.setTextSize(getResources().getDimensionPixelSize(R.dimen._20sdp));
        // 270 degrees starts each arc at the top of the circle.
        storageProgress.setStartPositionInDegrees(270);

        ramProgress = findViewById(R.id.ram_progress);
        ramProgress.setRoundEdgeProgress(false);
        ramProgress.setTextSize(getResources().getDimensionPixelSize(R.dimen._20sdp));
        ramProgress.setStartPositionInDegrees(270);

        batteryProgress = findViewById(R.id.battry_progress);
        batteryProgress.setRoundEdgeProgress(false);
        batteryProgress.setTextSize(getResources().getDimensionPixelSize(R.dimen._20sdp));
        batteryProgress.setStartPositionInDegrees(270);
        batteryProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ApptBattery.class);
                startActivity(intent);
            }
        });
        ramProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ApptAppRam.class);
                startActivity(intent);
            }
        });
        storageProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ApptAppStorage.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Package data and views filled by onNewIntent. packageName is later matched by
     * updateMemoryInfo and launched by the launch button.
     */
    ImageView iconView;
    String appLabel,versionName,packageName;
    Drawable appIcon;
    int versionCode;
    TextView nameView,versionView,packageView,storageView,launchButton,ramView;
    LinearLayout adLayout;


    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("notificationintent", String.valueOf(intent.getAction()));

        Log.d("notificationintent", String.valueOf(getIntent().getStringExtra("pkgname")));


        // The extra is read from getIntent(), the activity's current intent. With no "pkgname"
        // extra, nothing below runs and the views keep their layout contents.
        String stringExtra = getIntent().getStringExtra("pkgname");
        if (stringExtra != null) {

             iconView = findViewById(R.id.mAppIcon);
             nameView = findViewById(R.id.mAppName);
             versionView = findViewById(R.id.mAppVersion);
             packageView = findViewById(R.id.mAppPackage);
             storageView = findViewById(R.id.mAppStorageUsed);
             ramView = findViewById(R.id.mAppRamUsed);
             launchButton = findViewById(R.id.mAppLaunch);
             adLayout=findViewById(R.id.adlayout);
            // Find label, version and icon of the package
            List<PackageInfo> packages;
            packages = getPackageManager().getInstalledPackages(0);

            // Scans every installed package for an exact name match. If none matches, the fields
            // keep their earlier values, initially null or 0, so the version text would read
            // "version null (0)".
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals(stringExtra)){
                    packageName=stringExtra;
                    appLabel = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                     versionName = packageInfo.versionName;
                     versionCode = packageInfo.versionCode;
                     appIcon = packageInfo.applicationInfo.loadIcon(getPackageManager());
                }

            }
            // Query the storage size of the package through the hidden getPackageSizeInfo
            PackageManager pm = getPackageManager();
            // Starts with one permit and is released by the callback after the storage text is
            // posted.
            final Semaphore semaphore = new Semaphore(1,true);
            try {
                pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class)
                        .invoke(pm, stringExtra, new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(final PackageStats pStats, boolean succeeded) {
                                // Storage shown is code plus data plus cache size for the package.
                                // The system calls back on a binder thread, so the text is set
                                // on the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        storageView.setText("ApptAppStorage used  : " + formatBytes(pStats.codeSize + pStats.dataSize + pStats.cacheSize));
                                    }
                                });
                                semaphore.release();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }

            // Show the package info
            iconView.setImageDrawable(appIcon);
            packageView.setText(packageName);
            nameView.setText(appLabel);
            versionView.setText("version " + versionName + " (" + versionCode + ")");
            // Show the RAM used by the package
            updateMemoryInfo();
            // Launch the package on click
            launchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks again at click time, because the package may have been removed while
                    // this screen was open. getLaunchIntentForPackage returns null for packages
                    // that have no launcher entry, and then nothing happens.
                    if (isPackageInstalled(ApptNewInstallAppInfo.this,packageName)) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                            // Closes this screen once the other app has been started.
                            finish();
                        }
                    }
                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // getStorageUsedPercent is called twice, so each call recomputes the value and may show a
        // toast. Integer.parseInt converts the decimal string back to a number.
        storageProgress.setProgress(Integer.parseInt(getStorageUsedPercent()));
        storageProgress.setText(String.valueOf(Integer.parseInt(getStorageUsedPercent())) + "%");

        ramProgress.setProgress(Integer.parseInt(getRamUsedPercent()));
        ramProgress.setText(String.valueOf(Integer.parseInt(getRamUsedPercent())) + "%");

        // Registering a null receiver for ACTION_BATTERY_CHANGED only returns the last sticky
        // battery broadcast, without subscribing to updates.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Falls back to -1 when the extra is missing, and the gauge then shows "-1%".
        int batteryLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        batteryProgress.setProgress(batteryLevel);
        batteryProgress.setText(String.valueOf(batteryLevel) + "%");
    }

    /**
     * Works in whole megabytes with integer division. For example, 64000 MB total and 16000 MB
     * free gives 48000*100/64000 = 75. If the total is 0 MB, as when getTotalStorageBytes returns
     * 1, the division throws ArithmeticException. The catch then shows a toast and returns "1".
     */
    public String getStorageUsedPercent() {
        try {
            long totalMegabytes = getTotalStorageBytes() / (1024 * 1024);
            long freeMegabytes = getFreeStorageBytes() / (1024 * 1024);
            Long usedPercent = (totalMegabytes - freeMegabytes) * 100 / totalMegabytes;
            return usedPercent.toString();
        } catch (Exception e) {
            Toast.makeText(this, "ApptAppStorage Not Available!!!", Toast.LENGTH_SHORT).show();
            return "1";
        }
    }
    /**
     * Returns free RAM in bytes, read from ActivityManager.MemoryInfo.availMem.
     */
    long getAvailableRam() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        long availableMemory = memoryInfo.availMem ;
        long percentAvail = memoryInfo.availMem / memoryInfo.totalMem;
        return availableMemory;
    }

    /**
     * Returns the share of RAM in use, rounded down. For example, 4,000,000,000 bytes total and
     * 1,000,000,000 available gives 3,000,000,000*100/4,000,000,000 = 75. Each call to getTotalRam
     * queries the system again.
     */
    String getRamUsedPercent() {
        Long totalRam = getTotalRam();
        Long availableRam = getAvailableRam();
        Long usedRam = totalRam - availableRam;
        Long usedPercent = usedRam * 100 / getTotalRam();
        return usedPercent.toString();
    }
    long getTotalRam() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        long totalMemory = memoryInfo.totalMem ;
        return totalMemory;
    }

    // Logs memory info and shows the RAM used by the processes of the package
    public void updateMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        Log.i(logTag, " memoryInfo.availMem " + memoryInfo.availMem + "\n");
        Log.i(logTag, " memoryInfo.lowMemory " + memoryInfo.lowMemory + "\n");
        Log.i(logTag, " memoryInfo.threshold " + memoryInfo.threshold + "\n");



        // Only processes whose name equals packageName exactly are counted, so a process named
        // like "pkg:service" is left out.
        List<ActivityManager.RunningAppProcessInfo> runProcInfoList = getRunningAppProcesses2(this);
        // The TreeMap holds the matching pids in ascending order and maps each to its process name
        // for logging.
        Map<Integer, String> pidMap = new TreeMap<Integer, String>();
        for (ActivityManager.RunningAppProcessInfo runProcInfo : runProcInfoList) {
            if (runProcInfo.processName.equals(packageName)) {
                pidMap.put(runProcInfo.pid, runProcInfo.processName);
            }
        }

        Iterator<Integer> pidIterator = pidMap.keySet().iterator();

        while (pidIterator.hasNext()) {
            // Asks for one pid per call, so each returned array holds that process's single
            // MemoryInfo.
            int[] pidArray = new int[1];
            pidArray[0] = pidIterator.next();

            android.os.Debug.MemoryInfo[] pidMemoryInfoArray = activityManager.getProcessMemoryInfo(pidArray);

            for (Debug.MemoryInfo pidMemoryInfo : pidMemoryInfoArray) {
                Log.i(logTag, String.format("** MEMINFO in pid %d [%s] **\n",
                        pidArray[0], pidMap.get(pidArray[0])));
                Log.i(logTag, " pidMemoryInfo.getTotalPrivateDirty(): " + pidMemoryInfo.getTotalPrivateDirty() + "\n");
                Log.i(logTag, " pidMemoryInfo.getTotalPss(): " + pidMemoryInfo.getTotalPss() + "\n");
                Log.i(logTag, " pidMemoryInfo.getTotalSharedDirty(): " + pidMemoryInfo.getTotalSharedDirty() + "\n");
                // getTotalPss is in kilobytes.
                ramView.setText("Memory used  : " + formatBytes(pidMemoryInfo.getTotalPss() * 1024L));
            }
        }
    }
    /**
     * Picks the largest 1024-based unit not above the value. For example, 1536 gives 1536/1024 =
     * 1.5, shown as "1.5 KB". Negative values fall into the first branch. The highest unit power
     * used is 1024^6 = 2^60, which fits in a long.
     */
    public static String formatBytes(long bytes) {
        long unit = 1024;
        if (bytes < unit) return formatDecimal(bytes) + " byte";

        if (bytes >= unit && bytes < unit * unit) {
            return formatDecimal((double) bytes / unit) + " KB";
        }

        if (bytes >= unit * unit && bytes < unit * unit * unit) {
            return formatDecimal((double) bytes / (unit * unit)) + " MB";
        }

        if (bytes >= unit * unit * unit && bytes < unit * unit * unit * unit) {
            return formatDecimal((double) bytes / (unit * unit * unit)) + " GB";
        }

        if (bytes >= unit * unit * unit * unit && bytes < unit * unit * unit * unit * unit) {
            return formatDecimal((double) bytes / (unit * unit * unit * unit)) + " TB";
        }

        if (bytes >= unit * unit * unit * unit * unit && bytes < unit * unit * unit * unit * unit * unit) {
            return formatDecimal((double) bytes / (unit * unit * unit * unit * unit)) + " PB";
        }

        if (bytes >= unit * unit * unit * unit * unit * unit) {
            return formatDecimal((double) bytes / (unit * unit * unit * unit * unit * unit)) + " EB";
        }

        return "???";
    }
    /**
     * "#.##" keeps up to two decimal places and drops trailing zeros, so 2.0 prints as "2" and
     * 1.256 rounds to "1.26". The decimal separator follows the default locale.
     */
    public static String formatDecimal(double d) {
        DecimalFormat f = new DecimalFormat("#.##");
        return f.format(d);
    }
    /**
     * On API 22 and above, it builds RunningAppProcessInfo objects from the AndroidProcesses
     * library's list. Each one copies the name, pid and uid, with a null package list. Older
     * versions use ActivityManager.getRunningAppProcesses directly. Callers read only processName
     * and pid.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses2(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<AndroidAppProcess> appProcesses = AndroidProcesses.getRunningAppProcesses();
            List<ActivityManager.RunningAppProcessInfo> processList = new ArrayList<>();
            for (AndroidAppProcess runningAppProcess : appProcesses) {
                ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo(runningAppProcess.name, runningAppProcess.pid, null);
                appProcessInfo.uid = runningAppProcess.uid;
                processList.add(appProcessInfo);
            }
            return processList;
        } else {

            return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        }
    }

}
