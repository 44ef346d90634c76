/*
 * Callback contract through which code that loads CacheItem objects reports a finished list, a
 * changed item or a refresh to its listener.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptReceivers;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.CacheItem;

import java.util.ArrayList;

public interface ApptDataListener {
    void onRefresh();

    void onItemUpdated(CacheItem cacheItem);

    void onItemsLoaded(ArrayList<CacheItem> items);

}
