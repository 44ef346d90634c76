/*
 * Runs as a foreground service that gathers three counts and broadcasts them, with a battery
 * level, under the action com.sampleco.smartmanager. The counts come from three sources:
 * NameDataReceiver collects the notification listener's replies to the listData request that
 * requestNotificationList sends; loadMemoryInfo measures per-process memory; and
 * loadLaunchableApps lists user-installed launchable apps. LoadAppsTask runs the last two off the
 * main thread. The three lists are fields shared by the main thread, where the receivers and
 * refreshRunnable run, and the task's worker thread. onCreate must run before onStartCommand,
 * since it creates the handler and the lists that the refresh cycle uses.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.ApptMainActivity;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.AppPreferences;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptReceivers.ApptBatteryNotifyReceiver;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.AppInfo;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.Counter;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.ItemBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApptNewBackNotifyService extends Service {

    /**
     * Registered in onCreate for battery changes and for this service's own count action;
     * onDestroy also stops its periodicUpdater on its handler when that handler is set.
     */
    private ApptBatteryNotifyReceiver batteryReceiver;
    /**
     * Holds the battery level that goes out with each count broadcast; onPostExecute overwrites it
     * from AppPreferences just before reading it.
     */
    private Counter batteryHelper;

    private NameDataReceiver notifyReceiver;
    /**
     * One AppInfo per running process whose name resolves to an installed package, appended by
     * loadMemoryInfo; its size becomes the getOptimize count.
     */
    ArrayList<AppInfo> optimizeList;
    /**
     * backAppList is swapped for a new list by each LoadAppsTask run, and notiList gets one entry
     * per notification reply from the listener; their sizes become the getBackApps and getNoti
     * counts.
     */
    ArrayList<ItemBean> backAppList, notiList;

    /**
     * Created in onCreate, which runs on the main thread, so everything posted through it,
     * refreshRunnable included, runs on the main looper.
     */
    private Handler handler;

    // Refreshes the counters every 30 minutes.
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            Log.i("backService", "run: Hello Its Recursive Running...");
            // notiList is emptied on every refresh, and only NameDataReceiver adds to it, when the
            // listener answers a "listData" request, so the list is asked for again here.
            notiList.clear();
            // optimizeList must be emptied because loadMemoryInfo only appends to it; backAppList
            // is cleared too, though the task then replaces it with a fresh list.
            optimizeList.clear();
            backAppList.clear();
            requestNotificationList();

            // The task starts while listener replies may still be arriving, so the getNoti count
            // holds only the replies that reached NameDataReceiver before onPostExecute runs.
            new LoadAppsTask().execute();
            // Reposting itself keeps the cycle going every 1,800,000 ms (1000 × 60 × 30) until
            // onDestroy removes it from the handler.
            ApptNewBackNotifyService.this.handler.postDelayed(this, 1000 * 60 * 30);
        }

    };

    /**
     * Copies the count of a sticky Counter event into batteryHelper on the main thread; the level
     * that is broadcast is still replaced from AppPreferences in onPostExecute.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getBatteryLevelRec(Counter sticky) {
        batteryHelper.setCount(sticky.getCount());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Below Android O startForegroundNotice does nothing, so on those versions the service
        // runs without a foreground notification.
        startForegroundNotice();
        EventBus.getDefault().register(this);
        Log.i("backService", "onCreate: BackSer Started.......");
        batteryReceiver = new ApptBatteryNotifyReceiver();
        notifyReceiver = new NameDataReceiver();
        optimizeList = new ArrayList<>();
        backAppList = new ArrayList<>();
        batteryHelper = new Counter();
        notiList = new ArrayList<>();
        handler = new Handler();
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The second action is the one LoadAppsTask broadcasts, so batteryReceiver also receives
        // every count broadcast this service sends.
        batteryFilter.addAction("com.sampleco.smartmanager");
        registerReceiver(batteryReceiver, batteryFilter);

        IntentFilter notiFilter = new IntentFilter();
        notiFilter.addAction("com.sampledev.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
        // Not exported, so only broadcasts from this app reach it; the listener sends its replies
        // with setPackage set to this package.
        ContextCompat.registerReceiver(this, notifyReceiver, notiFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Asks for the active notifications at once so notiList is filled before the first
        // refresh, which clears it and asks again.
        requestNotificationList();
    }

    /**
     * Sends listData under the key spelled "comand", the spelling the listener's CommandReceiver
     * checks for this command, and that receiver answers with one getNameData broadcast per active
     * notification. setPackage keeps the request inside this app, which it must, as the listener's
     * receiver is not exported.
     */
    private void requestNotificationList() {
        Intent listRequest = new Intent("com.sampledev.nlsexample.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
        listRequest.putExtra("comand", "listData");
        listRequest.setPackage(getPackageName());
        sendBroadcast(listRequest);
    }

    @Override
    public void onDestroy() {
        // calling removeCallbacks
        if (batteryReceiver.handler != null) {
            batteryReceiver.handler.removeCallbacks(batteryReceiver.periodicUpdater);
        }
        // Without this the main looper would go on running refreshRunnable every 30 minutes after
        // the service is destroyed.
        handler.removeCallbacks(refreshRunnable);
        // Both receivers were registered in onCreate, so each is unregistered once here before
        // super.onDestroy.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(notifyReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only the posting happens on the new thread. The handler was created in onCreate, so
        // refreshRunnable itself runs on that thread's looper. A start command replaces the chain
        // of the one before, and the first refresh comes 30 minutes later.
        Thread refreshThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ApptNewBackNotifyService.this.handler.removeCallbacks(refreshRunnable);
                ApptNewBackNotifyService.this.handler.postDelayed(refreshRunnable, 1000 * 60 * 30);
            }
        });
        refreshThread.start();
        // START_STICKY has the system restart the service after it is killed, possibly with a null
        // intent; that is harmless here because the intent is never read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    /**
     * Returns one RunningAppProcessInfo per running process. From API 22 on it builds them from
     * the AndroidProcesses library, setting name, pid and uid but no package list; before that it
     * asks ActivityManager. It returns null itself only below API 22 when the ActivityManager
     * service is unavailable.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
            List<ActivityManager.RunningAppProcessInfo> result = new ArrayList<>();
            for (AndroidAppProcess appProcess : processes) {
                ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(appProcess.name, appProcess.pid, null);
                info.uid = appProcess.uid;
                result.add(info);
            }
            return result;
        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                return activityManager.getRunningAppProcesses();
            }
        }
        return null;
    }

    /**
     * Runs loadMemoryInfo and loadLaunchableApps on a worker thread, then broadcasts the list
     * sizes from the main thread in onPostExecute.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... params) {
            loadMemoryInfo();
            // The field is replaced rather than filled, so the clear in refreshRunnable only
            // empties the list it held before.
            backAppList = loadLaunchableApps();

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // All four counts are sent as strings, so receivers must read them with
            // getStringExtra. Nothing posts a Counter, so the battery level is the one
            // batteryReceiver stored from the last battery broadcast; it also goes under "level",
            // which batteryReceiver reads from every broadcast it gets.
            batteryHelper.setCount(new AppPreferences(ApptNewBackNotifyService.this).getBatteryLevel());
            // For example, with 3 notification replies, 12 resolved processes and 5 launchable
            // apps, the extras read "3", "12" and "5".
            String notiCount = String.valueOf(notiList.size());
            String optCount = String.valueOf(optimizeList.size());
            String backAppCount = String.valueOf(backAppList.size());
            String batteryLevel = String.valueOf(batteryHelper.getCount());
            Intent intent = new Intent();
            intent.setAction("com.sampleco.smartmanager");
            intent.putExtra("getNoti", notiCount);
            intent.putExtra("getOptimize", optCount);
            intent.putExtra("getBackApps", backAppCount);
            intent.putExtra("getBatteryLev", batteryLevel);
            intent.putExtra("level", batteryHelper.getCount());
            sendBroadcast(intent);

        }
    }

    /**
     * Creates the channel and posts the notification that startForeground needs; tapping it opens
     * ApptMainActivity on a cleared task. The same 1239 serves as the pending intent's request
     * code and as the notification id, and FLAG_CANCEL_CURRENT replaces any earlier pending intent
     * with that code.
     */
    private void startForegroundNotice() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel;
            String NOTIFICATION_CHANNEL_ID = "channel-01";
            String channelName = "Channel Name";
            int importance = 4;
            notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            if (manager != null) {
                // The channel must exist before posting on Android O and later; creating it again
                // with the same id does not add a second channel.
                manager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);
            builder.setSmallIcon(R.drawable.aptic_launcherapp);
            builder.setAutoCancel(true);
            builder.setContentTitle("Smart Manager");
            builder.setContentText("Smart Manager running.");
            Intent openIntent = new Intent(this, ApptMainActivity.class);
            openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1239, openIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pendingIntent);
            Notification notification;
            notification = builder.build();
            startForeground(1239, notification);

        }
    }

    /**
     * Appends to optimizeList one AppInfo per running process whose process name is an installed
     * package, with total PSS as a string, and logs system and per-process memory. Pids go into a
     * TreeMap, so they are visited in ascending order and a repeated pid keeps its last name. Each
     * pid is queried alone through getProcessMemoryInfo.
     */
    public void loadMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        Log.i("backService", " memoryInfo.availMem " + memoryInfo.availMem + "\n");
        Log.i("backService", " memoryInfo.lowMemory " + memoryInfo.lowMemory + "\n");
        Log.i("backService", " memoryInfo.threshold " + memoryInfo.threshold + "\n");


        List<ActivityManager.RunningAppProcessInfo> pids = getRunningProcesses(getApplicationContext());

        Map<Integer, String> pidMap = new TreeMap<Integer, String>();
        for (ActivityManager.RunningAppProcessInfo entry : pids) {
            pidMap.put(entry.pid, entry.processName);
        }
        Collection<Integer> keys = pidMap.keySet();
        Log.i("iaminmg", "keys.size  = " + keys.size());
        int[] pidary;

        for (int pid : keys) {
            pidary = new int[1];
            pidary[0] = pid;
            android.os.Debug.MemoryInfo[] memoryInfoArray = new android.os.Debug.MemoryInfo[0];
            if (activityManager != null) {
                memoryInfoArray = activityManager.getProcessMemoryInfo(pidary);
            }
            for (android.os.Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {

                Log.i("backService", String.format("** MEMINFO in pid %d [%s] **\n", pidary[0], pidMap.get(pidary[0])));
                Log.i("backService", " pidMemoryInfo.getTotalPrivateDirty(): " + pidMemoryInfo.getTotalPrivateDirty() + "\n");
                Log.i("iaminmg", " pidMemoryInfo.getTotalPss(): ApptAppRam Usage =  " + pidMemoryInfo.getTotalPss() + "\n");
                Log.i("iaminmg", " pidMemoryInfo.getTotalSharedDirty(): " + pidMemoryInfo.getTotalSharedDirty() + "\n");
                PackageManager packageManager = getPackageManager();
                try {
                    // The process name is used as the package name, so a process named
                    // "com.example:remote" throws NameNotFoundException and is left out, while
                    // "com.example" itself resolves.
                    ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(pidMap.get(pidary[0]), 0);
                    Drawable icon = packageManager.getApplicationIcon(applicationInfo);
                    String appName = packageManager.getApplicationLabel(applicationInfo).toString();

                    // Example: pid 4321 named com.example with total PSS 52000 yields AppInfo(its
                    // icon, its label, "52000", "com.example").
                    optimizeList.add(new AppInfo(icon, appName, String.valueOf(pidMemoryInfo.getTotalPss()), pidMap.get(pidary[0])));

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


            }

        }
    }

    /**
     * Lists launcher entries only for apps under /data/app/ that are neither system nor updated
     * system apps, not stopped, and not matched by the exclusions below. An app with several
     * launcher activities appears once.
     */
    public ArrayList<ItemBean> loadLaunchableApps() {
        final PackageManager packageManager = getPackageManager();
        ArrayList<ItemBean> list = new ArrayList<ItemBean>();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> listInfo = packageManager.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo info : listInfo) {
            //check system app

            Drawable icon = getBaseContext().getPackageManager().getApplicationIcon(info.activityInfo.applicationInfo);
            // publicSourceDir is the path of the installed package file, and the next check keeps
            // an app only when that path lies under /data/app/.
            String sourceDir = info.activityInfo.applicationInfo.publicSourceDir;
            String packageName = info.activityInfo.applicationInfo.packageName;
            String name = "???";
            if (info != null) {
                name = getBaseContext().getPackageManager().getApplicationLabel(info.activityInfo.applicationInfo).toString();
            }
            // For example /data/app/com.example-1/base.apk passes, while a path under /system/app/
            // fails and the entry is skipped.
            if (sourceDir.startsWith("/data/app/")) {
                ApplicationInfo applicationInfo = null;
                try {
                    applicationInfo = getPackageManager().getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Skipped when the app cannot be looked up again, or when it has FLAG_SYSTEM or
                // FLAG_UPDATED_SYSTEM_APP; both flags are positive bits, so the masked value is
                // above zero when either is set.
                if (applicationInfo == null || (applicationInfo.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) > 0) {

                } else {
                    try {
                        ApplicationInfo installedInfo = getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);
                        // skip apps that are in the stopped state
                        boolean isStopped = (ApplicationInfo.FLAG_STOPPED & installedInfo.flags) != 0;
                        // FLAG_STOPPED is set for an app not launched since install or since it
                        // was force-stopped.
                        if (isStopped) {

                        } else {

                            Log.i("iamin", "Package : " + packageName);
                            boolean listed = ItemBean.isListed(list, packageName);
                            // Excluded: an app already listed, the listed packages, any package starting with
                            // "com.google", any containing "android", and this app's own package.
                            if (packageName.equals("com.google.android.gms")) {

                            } else if (packageName.equals("com.android.vending")) {

                            } else if (packageName.equals("com.google.android.apps.plus")) {

                            } else if (packageName.equals("com.skyfire.browser.apt_app_toolbar")) {

                            } else if (packageName.equals("com.android.chrome")) {

                            } else if (packageName.equals("com.whatsapp")) {

                            } else if (packageName.equals("com.facebook.orca")) {

                            } else if (packageName.equals("com.facebook.katana")) {

                            } else if (packageName.equals("com.linkedin.android")) {

                            } else if (packageName.equals("com.google.android.gm")) {

                            } else if (packageName.startsWith("com.google")) {

                            } else if (packageName.contains("android")) {

                            } else if (packageName.equals(getString(R.string.package_name))) {

                            } else if (!listed) {
                                // The item keeps the package name, not the label, as its name,
                                // plus the icon fetched above. For example com.example.notes is
                                // added, while com.example.androidnotes falls to the "android"
                                // check.
                                ItemBean item = new ItemBean();
                                item.setName(packageName);
                                item.setIcon(icon);
                                list.add(item);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return list;
    }

    /**
     * Collects the listener's replies. Each broadcast with a getNameData extra adds one ItemBean
     * with that package and value "off", and the listener sends one reply per notification, so a
     * package with two notifications adds two entries. Broadcasts on the same action that carry
     * only notification_removed or notification_removed_done are ignored.
     */
    class NameDataReceiver extends BroadcastReceiver {

        /**
         * Package name of the latest reply, overwritten by each one.
         */
        String lastName = null;

        @Override
        public void onReceive(final Context context, Intent intent) {
            try {
                if (intent.getStringExtra("getNameData") != null) {
                    lastName = intent.getStringExtra("getNameData");
                    if (lastName != null) {
                        // Notifications from the "android" system package are not counted.
                        if (!lastName.equals("android")) {
                            ItemBean item = new ItemBean();
                            item.setName(lastName);
                            item.setValue("off");
                            notiList.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is only logged, so a malformed broadcast leaves notiList as it
                // was.
                Log.i("error", "onReceive: error=" + e.toString());
                e.printStackTrace();
            }
        }
    }
}
