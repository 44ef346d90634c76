/*
 * Shows a dialog that sends the user to the system screen for letting the app run in the
 * background, or a toast when no such screen exists. The intent list is chosen by API level:
 * legacyIntents below P (28), pieIntents otherwise. The first intent that resolves to an activity
 * wins, and the loop stops there. The dialog's settings button launches that intent, except on
 * Huawei from API 26, where a fixed Huawei component is launched instead. Each branch uses a
 * different component. Both buttons close the dialog.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;

public class ProtectedAppsHelper {
    public static void showProtectedAppsDialog(Context context) {
        boolean foundSettings = false;
        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.P) {
            // List order matters: only the first resolvable intent is used, so earlier entries
            // take priority.
            for (final Intent intent : ProtectedAppsIntents.legacyIntents) {
                if (canResolveIntent(context, intent)) {
                    Dialog protectedApps = new Dialog(context, R.style.CustomDialog);
                    protectedApps.setContentView(R.layout.protectedapps_dialog);
                    TextView description = protectedApps.findViewById(R.id.desProtect);
                    TextView title = protectedApps.findViewById(R.id.titleProtect);
                    description.setText("If this app not working properly, simply go to settings and allow this app to run in background.");
                    // The title is built from Build.MANUFACTURER, so it reads the same on every
                    // brand that matches.
                    title.setText(Build.MANUFACTURER+" Protected Apps");
                    protectedApps.findViewById(R.id.settingsProtect).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In this branch the Huawei override only applies on API 26 and 27,
                            // since this branch covers API levels below 28.
                            if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                try {
                                    // This component is never checked with canResolveIntent, so if
                                    // it is absent the exception is only logged.
                                    context.startActivity(new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else {
                                try {
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The dialog closes whether or not the launch succeeded.
                            protectedApps.cancel();
                        }
                    });
                    protectedApps.findViewById(R.id.cancelProtect).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            protectedApps.cancel();
                        }
                    });
                    protectedApps.show();
                    // Marks success so the toast below is skipped.
                    foundSettings = true;
                    break;
                }
            }
            // Reached when no intent in the list resolves on this device, including when the list
            // is empty.
            if (!foundSettings) {
                Toast.makeText(context, "This is not needed in " + Build.MANUFACTURER + " devices", Toast.LENGTH_SHORT).show();
            }
        }
        else{
            // API 28 (P) and above.
            for (final Intent intent : ProtectedAppsIntents.pieIntents) {
                if (canResolveIntent(context, intent)) {
                    Dialog protectedApps = new Dialog(context, R.style.CustomDialog);
                    protectedApps.setContentView(R.layout.protectedapps_dialog);
                    TextView description = protectedApps.findViewById(R.id.desProtect);
                    TextView title = protectedApps.findViewById(R.id.titleProtect);
                    description.setText("If this app not working properly, simply go to settings and allow this app to run in background.");
                    title.setText(Build.MANUFACTURER+" Protected Apps");
                    protectedApps.findViewById(R.id.settingsProtect).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                try {
                                    // A different Huawei component from the one used in the pre-P
                                    // branch.
                                    context.startActivity(new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else {
                                try {
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            protectedApps.cancel();
                        }
                    });
                    protectedApps.findViewById(R.id.cancelProtect).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            protectedApps.cancel();
                        }
                    });
                    protectedApps.show();
                    foundSettings = true;
                    break;
                }
            }
            if (!foundSettings) {
                Toast.makeText(context, "This is not needed in " + Build.MANUFACTURER + " devices", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * True when at least one activity matches with MATCH_DEFAULT_ONLY, meaning it accepts
     * CATEGORY_DEFAULT, which startActivity needs for implicit intents.
     */
    private static boolean canResolveIntent(final Context context, final Intent intent) {
        return (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0);
    }
}
