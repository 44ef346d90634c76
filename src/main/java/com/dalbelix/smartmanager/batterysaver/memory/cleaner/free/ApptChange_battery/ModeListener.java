/*
 * Callback pair signalling that a mode was enabled or disabled.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery;

public interface ModeListener {

     void onEnable();
     void onDisable();
}
