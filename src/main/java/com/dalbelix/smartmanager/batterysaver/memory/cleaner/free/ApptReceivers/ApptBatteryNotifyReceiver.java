/*
 * Keeps an ongoing custom notification that shows the battery level, an estimated remaining time
 * and reminder badges, with buttons that open the app's cleaning screens. Any broadcast that has
 * an action stores the level from its "level" extra and maps it to a time string kept in
 * AppPreferences. It then reschedules periodicUpdater for one second later, which redraws with
 * flag 1 and repeats every 15 minutes. A broadcast with the app's own action also carries counts
 * as strings and redraws at once with flag 2. If the BlockerPrefs notification toggle is off, a
 * redraw cancels the notification and stops ApptNewBackNotifyService.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptReceivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.ApptCpuCooler;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.ApptMainActivity;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.ApptMemoryBoost;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.ApptNotifyCleanActivity;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.ApptBattery;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.AppPreferences;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.ApptNewBackNotifyService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.BlockerPrefs;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;

public class ApptBatteryNotifyReceiver extends BroadcastReceiver {

    /**
     * Last level read from a broadcast; periodicUpdater redraws with this value, turned into a
     * string.
     */
    int batteryLevel;
    private AppPreferences batteryHelper;
    NotificationCompat.Builder builder;
    Notification notification;
    /**
     * Set on each onReceive and read later by updateNotification, including when periodicUpdater
     * runs from the handler.
     */
    Context context;
    RemoteViews remoteViews;
    NotificationManager notificationManager;
    BlockerPrefs serviceHelper;
    public Handler handler;
    /**
     * Redraws with checkFlag 1 and then reposts itself every 15 * 60 * 1000 = 900000 ms.
     */
    public Runnable periodicUpdater = new Runnable() {
        @Override
        public void run() {

            updateNotification(String.valueOf(batteryLevel),0,0,0,1);
            Log.i("newRec", "onReceive: levellllllllll" + batteryHelper.getBatteryLevel());
            handler.postDelayed(this, 15 * 60 * 1000);
        }
    };

    @Override
    public void onReceive(final Context context, Intent intent) {
        this.context = context;
        batteryHelper = new AppPreferences(context);
        serviceHelper = new BlockerPrefs(context);
        // One handler for this receiver's life, so each broadcast replaces the pending redraw.
        if (handler == null) {
            handler = new Handler();
        }
        notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (intent.getAction() != null) {
            try {
                // Defaults to 0 when the extra is absent, and 0 maps to the shortest estimate, "3h
                // 38m", in updateBatteryTime.
                batteryLevel = intent.getIntExtra("level", 0);
                updateBatteryTime(batteryLevel);
                batteryHelper.setBatteryLevel(batteryLevel);
                // Removing before posting keeps repeated broadcasts to a single pending chain of
                // updates, which starts one second after the latest broadcast.
                handler.removeCallbacks(periodicUpdater);
                handler.postDelayed(periodicUpdater, 1 * 1000);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only this action carries the count extras; they arrive as strings and are parsed to
            // ints here.
            if (intent.getAction().equals("com.sampleco.smartmanager")) {
                Log.i("newRec", "onReceive: value is" + batteryHelper.getBatteryLevel());
                int notiCount = Integer.parseInt(intent.getStringExtra("getNoti"));
                int optimizeCount = Integer.parseInt(intent.getStringExtra("getOptimize"));
                int backAppsCount = Integer.parseInt(intent.getStringExtra("getBackApps"));
                String batteryLevelText = intent.getStringExtra("getBatteryLev");
                Log.i("newRec", "onReceive: dataaaaaaaaaaa===="+notiCount+"  mem==="+optimizeCount+"  backkk==="+backAppsCount+"batteryLev==="+batteryLevelText);

                // Flag 2 sets each of the three count badges explicitly from the counts just
                // parsed.
                updateNotification(batteryLevelText,notiCount,optimizeCount,backAppsCount,2);
            }


        }

    }

    /**
     * Rebuilds the whole notification on every call. batteryLev must be a decimal integer string,
     * because it is parsed for the low-battery badge. checkFlag 2 derives each badge from its
     * count and its reminder setting. checkFlag 1 only hides badges whose reminder is off. Any
     * other value touches no count badge.
     */
    private void updateNotification(String batteryLev,int notiCount,int optimizeCount,int backAppsCount, int checkFlag) {


            builder = new NotificationCompat.Builder(context.getApplicationContext(), "CHANNEL_ID");
            notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android 8; creating a channel with an ID that already
            // exists does not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("CHANNEL_ID", "Notification", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            int levelValue = Integer.parseInt(batteryLev);
            if (!serviceHelper.getNotiToggle()) {
                builder.setAutoCancel(true);
            } else {
                builder.setAutoCancel(false);
            }
            // Ongoing keeps the notification from being swiped away by the user.
            builder.setOngoing(true);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setSmallIcon(R.drawable.aptic_launcherapp);
            builder.setContentTitle("Notification");
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.apt_new_customnotification);
            // The text is the level followed by the stored estimate; for example, a broadcast with
            // level 45 gives "45% 16h 25m".
            remoteViews.setTextViewText(R.id.batteryPercentText, batteryLev + "% " + batteryHelper.getBatteryHour());
            // The low-battery badge shows only below 20 percent: 19 shows it and 20 hides it.
            if (levelValue < 20) {
                remoteViews.setViewVisibility(R.id.batteryBadge, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.batteryBadge, View.GONE);
            }
            if (checkFlag==2){
                // A badge shows only if its count is positive and its reminder is on; for example,
                // notiCount 3 with the junk reminder off hides notiBadge.
                if ((notiCount) > 0) {

                    if (serviceHelper.getJunkReminder()) {
                        remoteViews.setViewVisibility(R.id.notiBadge, View.VISIBLE);
                    } else {
                        remoteViews.setViewVisibility(R.id.notiBadge, View.GONE);

                    }
                }else {
                    remoteViews.setViewVisibility(R.id.notiBadge, View.GONE);

                }
                if ((optimizeCount) > 0) {
                    if (serviceHelper.getMemoryReminder()) {
                        remoteViews.setViewVisibility(R.id.memoryBadge, View.VISIBLE);
                    } else {
                        remoteViews.setViewVisibility(R.id.memoryBadge, View.GONE);
                    }
                }else {
                    remoteViews.setViewVisibility(R.id.memoryBadge, View.GONE);

                }
                if ((backAppsCount) > 0) {
                    if (serviceHelper.getTempReminder()) {
                        remoteViews.setViewVisibility(R.id.cpuBadge, View.VISIBLE);
                    } else {
                        remoteViews.setViewVisibility(R.id.cpuBadge, View.GONE);
                    }
                }else {
                    remoteViews.setViewVisibility(R.id.cpuBadge, View.GONE);

                }
            }
   else if (checkFlag==1){
        // Flag 1 carries no counts, so this branch sets no badge visible; it only hides the badges
        // whose reminder is off.
        if (!serviceHelper.getJunkReminder()) {
            remoteViews.setViewVisibility(R.id.notiBadge, View.GONE);
        }
        if (!serviceHelper.getMemoryReminder()) {
            remoteViews.setViewVisibility(R.id.memoryBadge, View.GONE);
        }
        if (!serviceHelper.getTempReminder()) {
            remoteViews.setViewVisibility(R.id.cpuBadge, View.GONE);
        }
            }

            builder.setContent(remoteViews);
            Intent batteryIntent = new Intent(context, ApptBattery.class);
            batteryIntent.setAction("batteryClean");
            // All five PendingIntents share request code 12345 but have different components and
            // actions, so they stay distinct. FLAG_UPDATE_CURRENT refreshes the extras of each
            // one.
            PendingIntent batteryAction = PendingIntent.getActivity(context.getApplicationContext(), 12345, batteryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Each target is both added as a builder action and wired to a view in the custom
            // layout.
            builder.addAction(R.drawable.aptic_launcherapp, "batteryClean", batteryAction);
            remoteViews.setOnClickPendingIntent(R.id.batteryInfo, batteryAction);

            Intent cpuIntent = new Intent(context, ApptCpuCooler.class);
            cpuIntent.setAction("cpuClean");
            cpuIntent.putExtra("outSide", "outSide");
            PendingIntent cpuAction = PendingIntent.getActivity(context.getApplicationContext(), 12345, cpuIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(R.drawable.aptic_launcherapp, "cpuClean", cpuAction);
            remoteViews.setOnClickPendingIntent(R.id.cpuInfo, cpuAction);

            Intent memoryIntent = new Intent(context, ApptMemoryBoost.class);
            memoryIntent.setAction("memoryClean");
            memoryIntent.putExtra("outSide", "outSide");
            PendingIntent memoryAction = PendingIntent.getActivity(context.getApplicationContext(), 12345, memoryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(R.drawable.aptic_launcherapp, "memoryClean", memoryAction);
            remoteViews.setOnClickPendingIntent(R.id.memoryInfo, memoryAction);

            Intent notifyIntent = new Intent(context, ApptNotifyCleanActivity.class);
            notifyIntent.setAction("notiClean");
            notifyIntent.putExtra("outSide", "outSide");
            PendingIntent notifyAction = PendingIntent.getActivity(context.getApplicationContext(), 12345, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(R.drawable.aptic_launcherapp, "notiClean", notifyAction);
            remoteViews.setOnClickPendingIntent(R.id.notiInfo, notifyAction);

            Intent boostIntent = new Intent(context, ApptMainActivity.class);
            boostIntent.setAction("boost");
            PendingIntent boostAction = PendingIntent.getActivity(context.getApplicationContext(), 12345, boostIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(R.drawable.aptic_launcherapp, "boost", boostAction);
            remoteViews.setOnClickPendingIntent(R.id.boostNow, boostAction);

            // With this set, later redraws replace the shown notification without alerting again.
            builder.setOnlyAlertOnce(true);
            builder.build();
            notification = builder.build();

            // The fixed ID 1239 makes each redraw replace the same notification instead of adding
            // another.
            if (serviceHelper.getNotiToggle()) {
                notificationManager.notify(1239, notification);

            } else {
                // With the toggle off, the notification is removed and ApptNewBackNotifyService is
                // stopped.
                notificationManager.cancel(1239);
        Intent serviceIntent = new Intent(context, ApptNewBackNotifyService.class);
        context.stopService(serviceIntent);
    }



    }

    /**
     * Maps the level to a fixed estimate in 10-point bands, each band including its lower bound:
     * 80 gives "27h 30m" and 79 gives "24h 56m". The range ends run from "30h 20m" at 90 or more
     * down to "3h 38m" below 10, negatives included.
     */
    private void updateBatteryTime(int level) {

        if (level >= 90) {
            batteryHelper.setBatteryHour("30h 20m");
        } else if (level < 90 && level >= 80) {
            batteryHelper.setBatteryHour("27h 30m");
        } else if (level < 80 && level >= 70) {
            batteryHelper.setBatteryHour("24h 56m");
        } else if (level < 70 && level >= 60) {
            batteryHelper.setBatteryHour("22h 45m");
        } else if (level < 60 && level >= 50) {
            batteryHelper.setBatteryHour("19h 00m");
        } else if (level < 50 && level >= 40) {
            batteryHelper.setBatteryHour("16h 25m");
        } else if (level < 40 && level >= 30) {
            batteryHelper.setBatteryHour("12h 55m");
        } else if (level < 30 && level >= 20) {
            batteryHelper.setBatteryHour("9h 50m");
        } else if (level < 20 && level >= 10) {
            batteryHelper.setBatteryHour("6h 20m");
        } else if (level < 10) {
            batteryHelper.setBatteryHour("3h 38m");
        }
    }

}
