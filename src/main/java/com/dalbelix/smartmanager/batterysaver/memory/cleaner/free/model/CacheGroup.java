/*
 * A list of cache entries with their combined size. Both fields are public and stay null or 0
 * until a caller assigns them.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model;

import java.util.ArrayList;

public class CacheGroup {
    public ArrayList<CacheItem> items;
    public long totalSize;
}
