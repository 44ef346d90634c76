package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase;

import androidx.room.g_2;
import androidx.room.j;
import androidx.room.l;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ApptRoomDatabase_Impl extends ApptRoomDatabase {
  private volatile DuplicateDao _duplicateDao;

  @Override
  protected c.p.a.c_2 a(androidx.room.a config) {
    final l _openCallback = new l(config, new l.a(1) {
      @Override
      public void a(c.p.a.b _db) {
        // smart_Id is an autoincrement key. dataShown and allDataSize are NOT NULL, and imagesPath
        // and imageName may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `duplicate_tab` (`smart_Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imagesPath` TEXT, `dataShown` INTEGER NOT NULL, `allDataSize` INTEGER NOT NULL, `imageName` TEXT)");
        // Two rows cannot share the same non-null imageName. In SQLite, NULLs in a unique index do
        // not clash.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_duplicate_tab_imageName` ON `duplicate_tab` (`imageName`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash string matches the first string passed to the callback below, so the two must
        // change together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1c5f879b5666226a58337a0c05deb524')");
      }

      @Override
      public void b(c.p.a.b _db) {
        _db.execSQL("DROP TABLE IF EXISTS `duplicate_tab`");
        // duplicate_tab is dropped before each entry of h is called.
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            ((j.b) h.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void c(c.p.a.b _db) {
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            ((j.b) h.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(c.p.a.b _db) {
        // a_4 is set before a(_db) and the h loop run, so both see this open database.
        ApptRoomDatabase_Impl.this.a_4 = _db;
        ApptRoomDatabase_Impl.this.a(_db);
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            ((j.b) h.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void e(c.p.a.b _db) {
      }

      @Override
      public void f(c.p.a.b _db) {
        androidx.room.t.c_2.a(_db);
      }

      @Override
      protected l.b g(c.p.a.b _db) {
        // This description must match the CREATE statements above column for column. Any
        // difference makes g return a false result.
        final HashMap<String, androidx.room.t.e_2.a> _columnsDuplicateTab = new HashMap<String, androidx.room.t.e_2.a>(5);
        _columnsDuplicateTab.put("smart_Id", new androidx.room.t.e_2.a("smart_Id", "INTEGER", true, 1, null, 1));
        _columnsDuplicateTab.put("imagesPath", new androidx.room.t.e_2.a("imagesPath", "TEXT", false, 0, null, 1));
        _columnsDuplicateTab.put("dataShown", new androidx.room.t.e_2.a("dataShown", "INTEGER", true, 0, null, 1));
        _columnsDuplicateTab.put("allDataSize", new androidx.room.t.e_2.a("allDataSize", "INTEGER", true, 0, null, 1));
        _columnsDuplicateTab.put("imageName", new androidx.room.t.e_2.a("imageName", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.t.e_2.b> _foreignKeysDuplicateTab = new HashSet<androidx.room.t.e_2.b>(0);
        final HashSet<androidx.room.t.e_2.d_2> _indicesDuplicateTab = new HashSet<androidx.room.t.e_2.d_2>(1);
        // The index is listed as unique on imageName, the same as the CREATE INDEX statement.
        _indicesDuplicateTab.add(new androidx.room.t.e_2.d_2("index_duplicate_tab_imageName", true, Arrays.asList("imageName")));
        final androidx.room.t.e_2 _infoDuplicateTab = new androidx.room.t.e_2("duplicate_tab", _columnsDuplicateTab, _foreignKeysDuplicateTab, _indicesDuplicateTab);
        final androidx.room.t.e_2 _existingDuplicateTab = androidx.room.t.e_2.a(_db, "duplicate_tab");
        // On a mismatch, the message shows both the expected schema and the one found in the file.
        if (! _infoDuplicateTab.equals(_existingDuplicateTab)) {
          return new l.b(false, "duplicate_tab(com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase.ApptDuplicatePojo).\n"
                  + " Expected:\n" + _infoDuplicateTab + "\n"
                  + " Found:\n" + _existingDuplicateTab);
        }
        return new l.b(true, null);
      }
    }, "1c5f879b5666226a58337a0c05deb524", "407d7bd1d95252e1f6eb067d6f42cfa4");
    final c.p.a.c_2.b _sqliteConfig = c.p.a.c_2.b.a(config.b)
        .a(config.c)
        .a(_openCallback)
        .a();
    final c.p.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected g_2 d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only duplicate_tab is tracked. There are no shadow tables or views.
    return new g_2(this, _shadowTablesMap, _viewTables, "duplicate_tab");
  }

  @Override
  public DuplicateDao getDuplicateDao() {
    // Lazy creation with double-checked locking on the volatile field, so at most one
    // DuplicateDaoImpl is made per database.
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
