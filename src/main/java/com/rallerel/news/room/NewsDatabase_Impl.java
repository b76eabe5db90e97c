/*
 * Implements the news database on top of Room. It builds the SQLite open helper whose callbacks
 * create, check and open the Category and NewsData tables, registers those tables for change
 * tracking, empties them on request and lazily hands out one UserDao. Opening goes through
 * RoomOpenHelper, which calls createAllTables on a new file, validateMigration after an upgrade
 * and onOpen every time, and onOpen is where foreign keys are switched on for the connection.
 * clearAllTables and Dao() rely on the base class's open helper, so they work only after Room has
 * initialized the database.
 */
package com.rallerel.news.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NewsDatabase_Impl extends NewsDatabase {
  // Volatile so that the unlocked null check in Dao() sees a fully built instance published by
  // another thread.
  private volatile UserDao _userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 13 goes to the delegate, and RoomOpenHelper compares it with the file's
    // version to choose between create, migrate and open; the hash strings are checked against the
    // value stored in room_master_table, and a mismatch makes the open throw.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and nullability here must match the TableInfo entries in validateMigration;
        // for example, timeinmin is REAL NOT NULL in both, and any difference makes validation
        // throw.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Category` (`id` INTEGER NOT NULL, `arName` TEXT, `enName` TEXT, `image` TEXT, `countryId` INTEGER NOT NULL, `isInterest` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // With foreign keys on, each NewsData.categoryId points at a Category.id, so categories
        // must exist before news that refers to them and must outlive it on delete.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NewsData` (`id` INTEGER NOT NULL, `siteTitle` TEXT, `siteLink` TEXT, `newTitle` TEXT, `newLink` TEXT, `newImage` TEXT, `newDescription` TEXT, `newDate` TEXT, `timeinmin` REAL NOT NULL, `categoryId` TEXT, `link_id` TEXT, `share` INTEGER NOT NULL, `createdAt` TEXT, `views` INTEGER NOT NULL, `countryId` TEXT, `likes` INTEGER NOT NULL, `dislikes` INTEGER NOT NULL, `isLiked` INTEGER NOT NULL, `isDisliked` INTEGER NOT NULL, `important` INTEGER NOT NULL, `veryImportant` INTEGER NOT NULL, `comments` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`categoryId`) REFERENCES `Category`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Holds the identity hash that RoomOpenHelper reads back on later opens to detect a schema
        // that no longer matches.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4fd78c4c0c2f9cf614fdb6cb0258d9a6\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Both tables lose all their rows; this runs when Room recreates the schema instead of
        // migrating it.
        _db.execSQL("DROP TABLE IF EXISTS `Category`");
        _db.execSQL("DROP TABLE IF EXISTS `NewsData`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks given to the database builder and is null when none were
        // added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored first so that the base class can run statements through it
        // during the steps below.
        mDatabase = _db;
        // SQLite keeps foreign key enforcement off per connection unless told otherwise, so it is
        // switched on at every open; without it the NewsData to Category reference would go
        // unchecked.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection so that writes to the tracked
        // tables can be detected.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape of Category: each Column gives the name, SQL type, a not-null flag and
        // the position in the primary key, where 1 marks id as the only key column and 0 marks the
        // rest.
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(6);
        _columnsCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCategory.put("arName", new TableInfo.Column("arName", "TEXT", false, 0));
        _columnsCategory.put("enName", new TableInfo.Column("enName", "TEXT", false, 0));
        _columnsCategory.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsCategory.put("countryId", new TableInfo.Column("countryId", "INTEGER", true, 0));
        _columnsCategory.put("isInterest", new TableInfo.Column("isInterest", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategory = new TableInfo("Category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        // Reads the real layout from the file; a difference in any column, foreign key or index
        // throws and stops the open.
        final TableInfo _existingCategory = TableInfo.read(_db, "Category");
        if (!_infoCategory.equals(_existingCategory)) {
          throw new IllegalStateException("Migration didn't properly handle Category(com.rallerel.news.model.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsNewsData = new HashMap<String, TableInfo.Column>(22);
        _columnsNewsData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNewsData.put("siteTitle", new TableInfo.Column("siteTitle", "TEXT", false, 0));
        _columnsNewsData.put("siteLink", new TableInfo.Column("siteLink", "TEXT", false, 0));
        _columnsNewsData.put("newTitle", new TableInfo.Column("newTitle", "TEXT", false, 0));
        _columnsNewsData.put("newLink", new TableInfo.Column("newLink", "TEXT", false, 0));
        _columnsNewsData.put("newImage", new TableInfo.Column("newImage", "TEXT", false, 0));
        _columnsNewsData.put("newDescription", new TableInfo.Column("newDescription", "TEXT", false, 0));
        _columnsNewsData.put("newDate", new TableInfo.Column("newDate", "TEXT", false, 0));
        _columnsNewsData.put("timeinmin", new TableInfo.Column("timeinmin", "REAL", true, 0));
        _columnsNewsData.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0));
        _columnsNewsData.put("link_id", new TableInfo.Column("link_id", "TEXT", false, 0));
        _columnsNewsData.put("share", new TableInfo.Column("share", "INTEGER", true, 0));
        _columnsNewsData.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0));
        _columnsNewsData.put("views", new TableInfo.Column("views", "INTEGER", true, 0));
        _columnsNewsData.put("countryId", new TableInfo.Column("countryId", "TEXT", false, 0));
        _columnsNewsData.put("likes", new TableInfo.Column("likes", "INTEGER", true, 0));
        _columnsNewsData.put("dislikes", new TableInfo.Column("dislikes", "INTEGER", true, 0));
        _columnsNewsData.put("isLiked", new TableInfo.Column("isLiked", "INTEGER", true, 0));
        _columnsNewsData.put("isDisliked", new TableInfo.Column("isDisliked", "INTEGER", true, 0));
        _columnsNewsData.put("important", new TableInfo.Column("important", "INTEGER", true, 0));
        _columnsNewsData.put("veryImportant", new TableInfo.Column("veryImportant", "INTEGER", true, 0));
        _columnsNewsData.put("comments", new TableInfo.Column("comments", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsData = new HashSet<TableInfo.ForeignKey>(1);
        // Must mirror the FOREIGN KEY clause in createAllTables, including NO ACTION for update
        // and delete, or the equality check fails.
        _foreignKeysNewsData.add(new TableInfo.ForeignKey("Category", "NO ACTION", "NO ACTION", Arrays.asList("categoryId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesNewsData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsData = new TableInfo("NewsData", _columnsNewsData, _foreignKeysNewsData, _indicesNewsData);
        final TableInfo _existingNewsData = TableInfo.read(_db, "NewsData");
        if (!_infoNewsData.equals(_existingNewsData)) {
          throw new IllegalStateException("Migration didn't properly handle NewsData(com.rallerel.news.model.NewsData).\n"
                  + " Expected:\n" + _infoNewsData + "\n"
                  + " Found:\n" + _existingNewsData);
        }
      }
    }, "4fd78c4c0c2f9cf614fdb6cb0258d9a6", "8b8fdab2d3df6bbfdd8a7a57b967856a");
    // The helper gets the configured file name and the callback above, and the factory from the
    // configuration supplies the SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the tables whose writes notify observers; these names must match the tables created in
    // createAllTables.
    return new InvalidationTracker(this, "Category","NewsData");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, since the deletes
    // and VACUUM below can be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // The child table is emptied first, so no NewsData row is left pointing at a deleted
      // Category even when the checks are deferred.
      _db.execSQL("DELETE FROM `NewsData`");
      _db.execSQL("DELETE FROM `Category`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Copies the write-ahead log into the main file; the cursor is closed at once so it holds
      // nothing open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still has one
      // open around this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao Dao() {
    // Double-checked locking: the fast path returns the cached instance without taking the lock,
    // and the second check inside the lock stops two threads from each building a UserDao_Impl.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }
}
