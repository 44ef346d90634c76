/*
 * One cache entry with a label, package, path, size in bytes and child entries. Entries sort by
 * size in ascending order.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model;

import java.util.ArrayList;

public class CacheItem implements Comparable<CacheItem> {
    public ArrayList<CacheItem> children = new ArrayList<>();
    public String label;
    public String packageName;
    public String path;
    public long size;

    @Override
    public int compareTo(CacheItem cacheItem) {
        // Compares the two longs directly instead of returning their difference cast to int, which
        // could overflow. Example: sizes 5 and 9 give -1.
        long size = this.size;
        long otherSize = cacheItem.size;
        if (size > otherSize) {
            return 1;
        }
        return size < otherSize ? -1 : 0;
    }
}
