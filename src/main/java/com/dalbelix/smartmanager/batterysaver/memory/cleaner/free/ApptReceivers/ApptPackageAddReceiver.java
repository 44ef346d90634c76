/*
 * On a package-added broadcast, finds the new package among the installed packages and keeps its
 * name, label and icon in fields. It then posts a custom notification that calls the app safe.
 * Tapping the body opens ApptNewInstallAppInfo with the package name. The details button instead
 * fires NotiButtonListener, which opens the same screen, clears the app's notifications and closes
 * system dialogs. The fields carry the lookup result into showSafeNotification, so they must be
 * set before it runs.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptReceivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.ApptNewInstallAppInfo;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;

import java.util.List;

public class ApptPackageAddReceiver extends BroadcastReceiver {

    /**
     * Set only when onReceive finds the package among the installed ones; otherwise these keep
     * whatever they held before.
     */
    String packageName;
    String appName;
    Drawable appIcon;


    /**
     * Needs appIcon set; otherwise drawing it throws, onReceive catches it, and no notification is
     * shown. The icon is drawn into a bitmap, as app icons are adaptive, not bitmaps, from Android 8.
     * From Android 8 a notification shows only on a channel that exists, here the app's CHANNEL_ID.
     */
    public void showSafeNotification(final Context context, String pkgName, String appName) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel("CHANNEL_ID", "Notification", NotificationManager.IMPORTANCE_HIGH));
        }
        Notification mNotification = new NotificationCompat.Builder(context, "CHANNEL_ID")
                .setSmallIcon(R.drawable.aptbattery_notification)
                .build();
        RemoteViews collapsedView = new RemoteViews(context.getPackageName(),
                R.layout.apt_app_notification);
        // The bitmap takes the drawable's intrinsic size, and setBounds makes the drawable fill
        // exactly that area when drawn.
        Bitmap iconBitmap = Bitmap.createBitmap(appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        appIcon.setBounds(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
        appIcon.draw(new Canvas(iconBitmap));

        collapsedView.setTextViewText(R.id.alert, appName + " is Safe");
        collapsedView.setTextViewText(R.id.txtx_discrp, "click to view details");
        collapsedView.setImageViewBitmap(R.id.notifiation_image, iconBitmap);

        Intent notificationIntent = new Intent(context, ApptNewInstallAppInfo.class);
        notificationIntent.putExtra("pkgname", pkgName);
        // FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent, so the extra names the
        // package from this broadcast.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mNotification.contentView = collapsedView;
        mNotification.contentIntent = pendingIntent;
        // Tapping the body also dismisses the notification.
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent detailIntent = new Intent(context, NotiButtonListener.class);
        detailIntent.putExtra("pkgname", pkgName);
        PendingIntent detailPendingIntent = PendingIntent.getBroadcast(context, 0,
                detailIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        collapsedView.setOnClickPendingIntent(R.id.checkdetail, detailPendingIntent);
        // On Android 4.4 and below the details button is made invisible but still takes up its
        // space.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            collapsedView.setViewVisibility(R.id.checkdetail, View.INVISIBLE);
        }
        Log.i("iamina", "I am here = ");

        // ID 2 means a new install replaces the previous install notification instead of adding
        // another.
        mNotificationManager.notify(2, mNotification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("packageintent", String.valueOf(intent));

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (intent != null && intent.getAction() != null) {

            String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                // The data is a package URI of the form "package:<name>"; the piece after the last
                // colon is the package name.
                String data = intent.getData().toString();
                String[] dataParts = data.split(":");
                String pkgName = dataParts[dataParts.length - 1];
                PackageManager localPackageManager = context.getPackageManager();
                // Scans every installed package; the entry whose name matches supplies the label
                // and the icon.
                List<PackageInfo> pkgList = localPackageManager.getInstalledPackages(0);
                for (int i = 0; i < pkgList.size(); i++) {
                    PackageInfo packInfo = pkgList.get(i);
                    if (packInfo.packageName.equals(pkgName)) {
                        packageName = pkgName;
                        appName = packInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                        String versionName = packInfo.versionName;
                        int versionCode = packInfo.versionCode;
                        appIcon = packInfo.applicationInfo.loadIcon(context.getPackageManager());
                    }
                }
                try {
                    showSafeNotification(context, packageName, appName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }





    /**
     * Target of the details button's broadcast. It starts the activity from a receiver context,
     * which is why FLAG_ACTIVITY_NEW_TASK is needed.
     */
    public static class NotiButtonListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i("iaminr", "I am here = ");
            String pkgName = intent.getStringExtra("pkgname");
            Intent notificationIntent = new Intent(context, ApptNewInstallAppInfo.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.putExtra("pkgname", pkgName);
            context.startActivity(notificationIntent);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // cancelAll removes every notification this app has posted, not only the install
            // notification.
            mNotificationManager.cancelAll();
            // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade, so the screen that was
            // just opened is visible.
            Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(closeDialogs);
        }
    }
}
