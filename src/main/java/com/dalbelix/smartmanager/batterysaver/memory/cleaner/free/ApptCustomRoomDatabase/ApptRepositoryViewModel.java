/*
 * Gives UI code a lifecycle-scoped holder for duplicate entries. It builds its own repository from
 * the Application and forwards insert and delete to it. It also caches the repository's LiveData,
 * so each getAllEntries call returns that same object.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class ApptRepositoryViewModel extends AndroidViewModel {
    private ApptRepository repository;
    private LiveData<List<DuplicateEntry>> allEntries;

    public ApptRepositoryViewModel(Application application) {
        super(application);
        repository = new ApptRepository(application);
        allEntries = repository.getAllEntries();
    }

    public void insert(DuplicateEntry duplicateEntry) {
        repository.insert(duplicateEntry);
    }
    public void delete(DuplicateEntry duplicateEntry) {
        repository.delete(duplicateEntry);
    }


    public LiveData<List<DuplicateEntry>> getAllEntries() {
        return allEntries;
    }
}
