/*
 * Passes system-dialog-closing broadcasts on to a ModeListener: the "homekey" reason calls
 * onEnable and "recentapps" calls onDisable, while any other reason, or none, is ignored.
 * setListener drops any registered receiver and makes a fresh one without registering it. register
 * must therefore come after each setListener before broadcasts arrive, and unregister releases the
 * receiver.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class SystemDialogWatcher {
    private Context context;
    private IntentFilter filter;
    private ModeListener listener;
    private DialogReceiver receiver;
    public SystemDialogWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }
    public void setListener(ModeListener listener) {
        this.listener = listener;
        // Unregisters the old receiver first, so it is not left registered once its reference is
        // replaced.
        unregister();
        receiver = new DialogReceiver();
    }

    /** Releases the receiver that register added; setListener is always followed by register. */
    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
    public void register() {
        // Does nothing until setListener has created a receiver.
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    class DialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                Log.i("hg","action_all:"+action);
                // Broadcasts without a reason extra are logged but otherwise ignored.
                if (reason != null){
                    Log.i("hg","action:"+action+",reason:"+reason);
                    if (listener != null) {
                        if (reason.equals("homekey")) {
                            listener.onEnable();
                        } else if (reason.equals("recentapps")) {
                            listener.onDisable();
                        }
                    }
                }
            }
        }
    }
}
