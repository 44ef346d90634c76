/*
 * Room DAO for duplicate_tab: insert or replace an entry, delete one by id, and observe all rows.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface DuplicateDao {


    void insertDuplicate(DuplicateEntry duplicateEntry);


    void deleteDuplicate(DuplicateEntry duplicateEntry);


    LiveData<List<DuplicateEntry>> getAllDuplicates();

}
