/*
 * Starts the app's background services when the broadcast arrives. ApptDuplicateDataService starts
 * when both storage permissions are granted. ApptNewBackNotifyService starts when the notification
 * toggle is on and the service is not already listed as running. On Android 8 and later each is
 * started as a foreground service, which must then put itself in the foreground within the
 * system's time limit.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptReceivers;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.ApptDuplicateDataService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.ApptNewBackNotifyService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.BlockerPrefs;

public class ApptRebootReceiver extends BroadcastReceiver {
    BlockerPrefs serviceHelper;

    /**
     * Compares class names against the running services; from Android 8, getRunningServices lists
     * only the caller's own services, which covers this check.
     */
    private boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        serviceHelper = new BlockerPrefs(context);
// Each start has its own try, so a refused first start does not skip the second.
try {
    if (hasStoragePermission(context)) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, ApptDuplicateDataService.class));
        } else {
            context.startService(new Intent(context, ApptDuplicateDataService.class));
        }
    }
}catch (Exception e){
    Log.i("reboot", "onReceive: "+e.toString());
}
try {
    // The running check means a notify service that is already up is not sent another start
    // command.
    if(serviceHelper.getNotiToggle()&&!isServiceRunning(ApptNewBackNotifyService.class,context)) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context,  ApptNewBackNotifyService.class));
        } else {
            context.startService(new Intent(context,  ApptNewBackNotifyService.class));
        }
    }




}catch (Exception e){
    Log.i("reboot", "onReceive: "+e.toString());
}
    }
    /**
     * Both read and write storage must be granted; if either is missing, the duplicate-data
     * service is not started.
     */
    private boolean hasStoragePermission(Context context) {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

}
