/*
 * Room's concrete database for a single table, duplicate_tab. It supplies the SQL that creates,
 * drops and checks that table, the invalidation tracker that lets queries observe it, a bulk
 * delete and the lazily created DAO. createOpenHelper wires a delegate into the open helper. The
 * helper calls back into the delegate to create the tables on first run, check the schema and
 * identity hash, and set up the tracker on each open.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ApptRoomDatabase_Impl extends ApptRoomDatabase {
  private volatile DuplicateDao _duplicateDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate version 1 is the schema version, and the two hash strings let the open helper tell
    // whether an existing file was built from this same schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `duplicate_tab` (`smart_Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imagesPath` TEXT, `dataShown` INTEGER NOT NULL, `allDataSize` INTEGER NOT NULL, `imageName` TEXT)");
        // The unique index on imageName makes an insert with a name already present conflict, and
        // the DAO's INSERT OR REPLACE then replaces the older row. SQLite still lets several rows
        // hold a NULL name.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_duplicate_tab_imageName` ON `duplicate_tab` (`imageName`)");
        // room_master_table keeps the identity hash in a fixed row, so later opens can compare it
        // with the hash passed to RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1c5f879b5666226a58337a0c05deb524')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `duplicate_tab`");
        // duplicate_tab is dropped before each entry of mCallbacks is called.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the file is first created, after createAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before internalInitInvalidationTracker and the mCallbacks loop run, so both
        // see this open database.
        ApptRoomDatabase_Impl.this.mDatabase = _db;
        ApptRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's full-text-search sync triggers after a migration; this schema defines no
        // full-text tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // This description must match the CREATE statements above column for column. Any
        // difference makes onValidateSchema return a false result.
        final HashMap<String, TableInfo.Column> _columnsDuplicateTab = new HashMap<String, TableInfo.Column>(5);
        // Column arguments: name, SQL type, not-null flag, position in the primary key (0 for
        // none), default value and where the column description came from.
        _columnsDuplicateTab.put("smart_Id", new TableInfo.Column("smart_Id", "INTEGER", true, 1, null, 1));
        _columnsDuplicateTab.put("imagesPath", new TableInfo.Column("imagesPath", "TEXT", false, 0, null, 1));
        _columnsDuplicateTab.put("dataShown", new TableInfo.Column("dataShown", "INTEGER", true, 0, null, 1));
        _columnsDuplicateTab.put("allDataSize", new TableInfo.Column("allDataSize", "INTEGER", true, 0, null, 1));
        _columnsDuplicateTab.put("imageName", new TableInfo.Column("imageName", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDuplicateTab = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDuplicateTab = new HashSet<TableInfo.Index>(1);
        // true marks the index unique, matching the CREATE UNIQUE INDEX statement.
        _indicesDuplicateTab.add(new TableInfo.Index("index_duplicate_tab_imageName", true, Arrays.asList("imageName")));
        final TableInfo _infoDuplicateTab = new TableInfo("duplicate_tab", _columnsDuplicateTab, _foreignKeysDuplicateTab, _indicesDuplicateTab);
        final TableInfo _existingDuplicateTab = TableInfo.read(_db, "duplicate_tab");
        if (! _infoDuplicateTab.equals(_existingDuplicateTab)) {
          return new RoomOpenHelper.ValidationResult(false, "duplicate_tab(com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase.ApptDuplicatePojo).\n"
                  + " Expected:\n" + _infoDuplicateTab + "\n"
                  + " Found:\n" + _existingDuplicateTab);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1c5f879b5666226a58337a0c05deb524", "407d7bd1d95252e1f6eb067d6f42cfa4");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only duplicate_tab is tracked, so LiveData queries over it re-run after a write touches this
    // table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "duplicate_tab");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the delete runs synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // endTransaction in the finally block rolls the delete back if it throws before
      // setTransactionSuccessful.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `duplicate_tab`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public DuplicateDao getDuplicateDao() {
    // Creates one DuplicateDaoImpl per database on first use. The volatile field makes the
    // finished object visible to threads that skip the lock.
    if (_duplicateDao != null) {
      return _duplicateDao;
    } else {
      synchronized(this) {
        if(_duplicateDao == null) {
          _duplicateDao = new DuplicateDaoImpl(this);
        }
        return _duplicateDao;
      }
    }
  }
}
