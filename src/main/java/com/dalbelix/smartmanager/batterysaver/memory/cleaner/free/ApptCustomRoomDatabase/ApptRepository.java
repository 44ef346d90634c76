/*
 * Gives callers a list of duplicate entries to observe and a way to insert or delete one entry.
 * The constructor gets the database instance and its DAO once and asks the DAO for a LiveData of
 * all duplicates. Insert and delete each pass one entry to a new AsyncTask, so the DAO call runs
 * off the calling thread and the method returns at once.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

public class ApptRepository {
    public DuplicateDao dao;
    private LiveData<List<DuplicateEntry>> allEntries;

    public ApptRepository(Application application) {
        ApptRoomDatabase db = ApptRoomDatabase.getInstance(application);
        dao = db.getDuplicateDao();
        // The query is made once here, and getAllEntries returns this same LiveData object on
        // every call.
        allEntries = dao.getAllDuplicates();
    }

    LiveData<List<DuplicateEntry>> getAllEntries() {
        return allEntries;
    }

    public void delete(DuplicateEntry duplicateEntry) {
        // An AsyncTask instance can execute only once, so each call builds a new one.
        new DeleteAsyncTask(dao).execute(duplicateEntry);
    }
    public void insert(DuplicateEntry duplicateEntry) {
        new InsertAsyncTask(dao).execute(duplicateEntry);
    }

    /**
     * Being static, the task keeps no reference to the repository, only the DAO handed to it.
     */
    private static class DeleteAsyncTask extends AsyncTask<DuplicateEntry, Void, Void> {

        private DuplicateDao dao;

        DeleteAsyncTask(DuplicateDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final DuplicateEntry... params) {
            // Only the first argument is read; execute is always called here with exactly one
            // entry.
            dao.deleteDuplicate(params[0]);
            return null;
        }

    }
    private static class InsertAsyncTask extends AsyncTask<DuplicateEntry, Void, Void> {
        private DuplicateDao dao;

        InsertAsyncTask(DuplicateDao dao) {
            this.dao = dao;

        }

        @Override
        protected Void doInBackground(final DuplicateEntry... params) {
            dao.insertDuplicate(params[0]);
            return null;
        }
    }
}
