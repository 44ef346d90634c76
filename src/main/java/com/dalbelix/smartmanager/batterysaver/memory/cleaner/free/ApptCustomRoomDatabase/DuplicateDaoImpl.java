/*
 * Implements DuplicateDao by binding DuplicateEntry fields into prepared statements for
 * duplicate_tab and mapping query rows back into entries. Image path lists pass through
 * ListConverter as JSON text, and the boolean flag is stored as 0 or 1. Each write runs in its own
 * transaction on the shared RoomDatabase. getAllDuplicates returns LiveData that the invalidation
 * tracker refreshes after writes to the table.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class DuplicateDaoImpl implements DuplicateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DuplicateEntry> __insertionAdapterOfDuplicateEntry;

  private final EntityDeletionOrUpdateAdapter<DuplicateEntry> __deletionAdapterOfDuplicateEntry;

  public DuplicateDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDuplicateEntry = new EntityInsertionAdapter<DuplicateEntry>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next autoincrement id,
        // while any other id hits the primary key and OR REPLACE overwrites that row. For example,
        // a fresh entry with id 0 gets a new row, and an entry read back with id 7 replaces row 7.
        // A repeated imageName also replaces the row that held it.
        return "INSERT OR REPLACE INTO `duplicate_tab` (`smart_Id`,`imagesPath`,`dataShown`,`allDataSize`,`imageName`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DuplicateEntry value) {
        stmt.bindLong(1, value.getId());
        final String _tmp;
        _tmp = ListConverter.toJson(value.getImagePaths());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final int _tmp_1;
        // Stored as 1 for true and 0 for false; the reader treats any nonzero value as true.
        _tmp_1 = value.isDataShown() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        stmt.bindLong(4, value.getAllDataSize());
        if (value.getImageName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageName());
        }
      }
    };
    this.__deletionAdapterOfDuplicateEntry = new EntityDeletionOrUpdateAdapter<DuplicateEntry>(__db) {
      @Override
      public String createQuery() {
        // Matches on smart_Id alone. An entry whose id was never set still holds 0, which insert
        // never stores, so deleting it removes no row.
        return "DELETE FROM `duplicate_tab` WHERE `smart_Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DuplicateEntry value) {
        stmt.bindLong(1, value.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<DuplicateEntry>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `duplicate_tab` SET `smart_Id` = ?,`imagesPath` = ?,`dataShown` = ?,`allDataSize` = ?,`imageName` = ? WHERE `smart_Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DuplicateEntry value) {
        stmt.bindLong(1, value.getId());
        final String _tmp;
        _tmp = ListConverter.toJson(value.getImagePaths());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = value.isDataShown() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        stmt.bindLong(4, value.getAllDataSize());
        if (value.getImageName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageName());
        }
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public void insertDuplicate(DuplicateEntry duplicateEntry) {
    // Throws if a suspending transaction is open, since this blocking call cannot take part in it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDuplicateEntry.insert(duplicateEntry);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction() sits in finally, so it runs even when the write throws.
      // setTransactionSuccessful() is reached only after a successful write.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDuplicate(DuplicateEntry duplicateEntry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entry's id and runs the DELETE; no error is raised when no row matches.
      __deletionAdapterOfDuplicateEntry.handle(duplicateEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<DuplicateEntry>> getAllDuplicates() {
    final String _sql = "SELECT * FROM duplicate_tab";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query does not run inside a transaction. The callable runs when the LiveData
    // becomes active and again after each change to duplicate_tab while it is observed, and each
    // run returns a new list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"duplicate_tab"}, false, new Callable<List<DuplicateEntry>>() {
      @Override
      public List<DuplicateEntry> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "smart_Id");
          final int _cursorIndexOfImagePaths = CursorUtil.getColumnIndexOrThrow(_cursor, "imagesPath");
          final int _cursorIndexOfDataShown = CursorUtil.getColumnIndexOrThrow(_cursor, "dataShown");
          final int _cursorIndexOfAllDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "allDataSize");
          final int _cursorIndexOfImageName = CursorUtil.getColumnIndexOrThrow(_cursor, "imageName");
          final List<DuplicateEntry> _result = new ArrayList<DuplicateEntry>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DuplicateEntry _item;
            final ArrayList<String> _tmpImagePaths;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfImagePaths);
            // A NULL column reaches Gson as null, which yields a null list, not an empty one.
            _tmpImagePaths = ListConverter.fromJson(_tmp);
            final boolean _tmpDataShown;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDataShown);
            _tmpDataShown = _tmp_1 != 0;
            final long _tmpAllDataSize;
            _tmpAllDataSize = _cursor.getLong(_cursorIndexOfAllDataSize);
            final String _tmpImageName;
            _tmpImageName = _cursor.getString(_cursorIndexOfImageName);
            // The constructor has no id parameter, so the id is set afterwards from smart_Id.
            _item = new DuplicateEntry(_tmpImagePaths,_tmpDataShown,_tmpAllDataSize,_tmpImageName);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object only when the callable is garbage-collected, since the
        // LiveData may re-run the query at any time until then.
        _statement.release();
      }
    });
  }
}
