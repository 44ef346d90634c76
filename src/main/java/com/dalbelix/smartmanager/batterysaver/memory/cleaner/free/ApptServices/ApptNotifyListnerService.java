/*
 * Listens to the status bar as a notification listener and carries out commands that arrive by
 * broadcast from within this app. onCreate records in BlockerPrefs that the listener is running
 * and registers CommandReceiver; onDestroy clears that flag and unregisters the receiver. The
 * commands clear one package's notifications, clear all of them, or report the package of every
 * active notification. Each answer, like the removal events from onNotificationRemoved, goes back
 * to this package on the NOTIFICATION_LISTENER_EXAMPLE action.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class ApptNotifyListnerService extends NotificationListenerService {
    private CommandReceiver commandReceiver;

    private String tag = ApptNotifyListnerService.class.getSimpleName();

    /**
     * Kept so onDestroy can reset the running flag that onCreate set;
     * BlockerPrefs.isServiceNotiRun reads that flag.
     */
    BlockerPrefs prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = new BlockerPrefs(this);
        prefs.setServiceNotiRun(true);
        commandReceiver = new CommandReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sampledev.nlsexample.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
        // Not exported, so only broadcasts from this app, such as ApptNewBackNotifyService's
        // listData request, can issue commands.
        ContextCompat.registerReceiver(this, commandReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        if (prefs != null) {
            prefs.setServiceNotiRun(false);
        }
        unregisterReceiver(commandReceiver);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Posted notifications are only logged here; nothing is broadcast for them.
        Log.i(tag, "**********  onNotificationPosted");
        Log.i(tag, "ID getttt :" + sbn.getPackageName());

        sbn.getId();
        sbn.getPackageName();
        sbn.getTag();

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i(tag, "********** onNOtificationRemoved");
        Log.i(tag, "ID :" + sbn.getId() + "t" + sbn.getNotification().tickerText + "t" + sbn.getPackageName());
        // Reports the removed notification's package under notification_removed; NameDataReceiver
        // ignores this extra.
        Intent i = new Intent("com.sampledev.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
        i.putExtra("notification_removed", sbn.getPackageName());
        i.setPackage(getPackageName());
        sendBroadcast(i);
    }

    /**
     * Reads two separate keys: "command" for clearall and clearAllRam, and "comand" for listData.
     * Both are checked on every broadcast, so one intent carrying both could trigger a clear and a
     * list.
     */
    class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("command");
            if (command != null) {
                if (intent.getStringExtra("command").equals("clearall")) {

                    // The platform answers null while the listener is not connected to it.
                    StatusBarNotification[] active = ApptNotifyListnerService.this.getActiveNotifications();
                    for (final StatusBarNotification sbn : active != null ? active : new StatusBarNotification[0]) {

                        // getKey and cancelNotification by key need API 21, hence the version
                        // check. Only notifications whose package equals the indiviPackage extra
                        // are scheduled for cancelling.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && sbn.getPackageName().equals(intent.getStringExtra("indiviPackage"))) {
                            // Every notification of the command's package is scheduled at once, so
                            // they are cancelled about 1 second later. Each one sends its own
                            // "notification_removed_done" with its package name.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        cancelNotification(sbn.getKey());
                                    }
                                    Intent i = new Intent("com.sampledev.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
                                    i.putExtra("notification_removed_done", sbn.getPackageName());
                                    i.setPackage(getPackageName());
                                    sendBroadcast(i);
                                }
                            }, 1000);

                        }

                    }
                } else if (intent.getStringExtra("command").equals("clearAllRam")) {
                    // Cancels every clearable notification at once and answers with one broadcast
                    // whose value is "cleared" rather than a package name.
                    ApptNotifyListnerService.this.cancelAllNotifications();
                    Intent i = new Intent("com.sampledev.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
                    i.putExtra("notification_removed_done", "cleared");
                    i.setPackage(getPackageName());
                    sendBroadcast(i);

                }
            }

            if (intent.getStringExtra("comand") != null) {
                if (intent.getStringExtra("comand").equals("listData")) {

                    try {
                        // When the listener is not connected, the null array throws in the loop;
                        // the exception is caught and logged, and no replies go out.
                        StatusBarNotification[] notifications = getActiveNotifications();
                        for (StatusBarNotification data : notifications) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Log.i("notiAll", "onCreate: eeeeeeeeee" + data.getPackageName());

                                Intent packageIntent = new Intent("com.sampledev.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
                                // Example: two notifications from com.example.mail and one from
                                // com.example.chat give three broadcasts, one per notification,
                                // not one per package.
                                packageIntent.putExtra("getNameData", data.getPackageName());
                                packageIntent.setPackage(getPackageName());
                                sendBroadcast(packageIntent);

                            }

                        }
                    } catch (Exception e) {
                        Log.i("error", "onReceive: notiiii" + e.toString());
                    }
                }
            }

        }


    }
}
