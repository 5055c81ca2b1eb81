/*
 * Implements AppDatabase on top of Room. createOpenHelper builds a RoomOpenHelper whose delegate
 * creates, drops, opens and validates the item, media_file and user tables at schema version 2,
 * then passes that helper to the configured SQLite factory. The open callback stores the database
 * and starts the invalidation tracker, which watches the same three tables. Each of the three DAO
 * accessors builds its instance on first call and caches it in a volatile field. clearAllTables
 * empties every table in one transaction and then compacts the file.
 */
package com.peltatec.commons.db;

import androidx.room.RoomDatabase;
import androidx.room.util.TableInfo;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field starts null and is written once, under the database lock, by its accessor;
     * volatile lets the unlocked fast-path read see a fully built instance.
     */
    private volatile MediaDao _mediaDao;
    private volatile PostDao _postDao;
    private volatile UserDao _userDao;

    @Override
    protected final androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // The 2 is the schema version; the two strings passed after the delegate are the identity
        // hash and legacy hash that Room compares with the value stored in room_master_table to
        // decide whether the schema changed.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // These columns must match the notNull flags in onValidateSchema exactly; item
                // declares all thirteen columns NOT NULL, so every item Column below passes true.
                database.execSQL("CREATE TABLE IF NOT EXISTS `item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `userName` TEXT NOT NULL, `userProfileurl` TEXT NOT NULL, `url` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `takenTime` INTEGER NOT NULL, `caption` TEXT NOT NULL, `hashtag` TEXT NOT NULL, `mimeType` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `status` INTEGER NOT NULL, `encryptStatus` INTEGER NOT NULL)");
                // Unlike item, the six TEXT columns after id have no NOT NULL and may hold null,
                // while the four INTEGER columns after them may not.
                database.execSQL("CREATE TABLE IF NOT EXISTS `media_file` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mediaInfo` TEXT, `postURL` TEXT, `mediaThumbnail` TEXT, `mediaUrl` TEXT, `path` TEXT, `resolution` TEXT, `mimeType` INTEGER NOT NULL, `encryptStatus` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `downloadId` INTEGER NOT NULL)");
                database.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `name` TEXT NOT NULL, `profile` TEXT NOT NULL, `url` TEXT NOT NULL, `path` TEXT NOT NULL, `host` TEXT NOT NULL, `fullName` TEXT)");
                // The unique index means no two user rows may share a name; inserting a second row
                // with the same name violates the constraint.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_name` ON `user` (`name`)");
                // Records the identity hash so a later open can compare it with the hash given to
                // the delegate; INSERT OR REPLACE keeps a single row.
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0ad49fa68c0b43138810cb5c1a377678')");
            }

            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // Used for destructive migration: rows in all three tables are lost, and each
                // registered callback is then told through onDestructiveMigration.
                database.execSQL("DROP TABLE IF EXISTS `item`");
                database.execSQL("DROP TABLE IF EXISTS `media_file`");
                database.execSQL("DROP TABLE IF EXISTS `user`");
                // mCallbacks is null when no callbacks were added, so each callback loop is
                // guarded.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(database);
                    }
                }
            }

            @Override
            protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // Forwards first creation of the database file to each registered callback.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(database);
                    }
                }
            }

            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // mDatabase is assigned before the tracker and callbacks run, so both work against
                // this open connection.
                AppDatabase_Impl.this.mDatabase = database;
                AppDatabase_Impl.this.internalInitInvalidationTracker(database);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(database);
                    }
                }
            }

            @Override
            public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // Removes any FTS sync triggers before a migration changes tables; none of the
                // three tables here is an FTS table.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(database);
            }

            @Override
            public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // Builds the expected shape of item; in each Column the boolean means NOT NULL and
                // the int after it is the column's position in the primary key, 1 for id and 0 for
                // every other column.
                HashMap<String, TableInfo.Column> _columnsItem = new HashMap<String, TableInfo.Column>(13);
                _columnsItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsItem.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, 1));
                _columnsItem.put("userName", new TableInfo.Column("userName", "TEXT", true, 0, null, 1));
                _columnsItem.put("userProfileurl", new TableInfo.Column("userProfileurl", "TEXT", true, 0, null, 1));
                _columnsItem.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsItem.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0, null, 1));
                _columnsItem.put("takenTime", new TableInfo.Column("takenTime", "INTEGER", true, 0, null, 1));
                _columnsItem.put("caption", new TableInfo.Column("caption", "TEXT", true, 0, null, 1));
                _columnsItem.put("hashtag", new TableInfo.Column("hashtag", "TEXT", true, 0, null, 1));
                _columnsItem.put("mimeType", new TableInfo.Column("mimeType", "INTEGER", true, 0, null, 1));
                _columnsItem.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                _columnsItem.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsItem.put("encryptStatus", new TableInfo.Column("encryptStatus", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysItem = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesItem = new HashSet<TableInfo.Index>(0);
                TableInfo _infoItem = new TableInfo("item", _columnsItem, _foreignKeysItem, _indicesItem);
                // Reads the live schema of item from the database file for comparison.
                TableInfo _existingItem = TableInfo.read(database, "item");
                // equals compares columns, foreign keys and indices; one mismatch, such as a
                // missing encryptStatus column, returns a failed result whose message prints both
                // shapes, and the later tables are not checked.
                if (!_infoItem.equals(_existingItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "item(com.peltatec.commons.db.Item).\n Expected:\n" + _infoItem + "\n Found:\n" + _existingItem);
                }
                // Same check for media_file; its nullable TEXT columns pass false so they match
                // the CREATE statement.
                HashMap<String, TableInfo.Column> _columnsMediaFile = new HashMap<String, TableInfo.Column>(11);
                _columnsMediaFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsMediaFile.put("mediaInfo", new TableInfo.Column("mediaInfo", "TEXT", false, 0, null, 1));
                _columnsMediaFile.put("postURL", new TableInfo.Column("postURL", "TEXT", false, 0, null, 1));
                _columnsMediaFile.put("mediaThumbnail", new TableInfo.Column("mediaThumbnail", "TEXT", false, 0, null, 1));
                _columnsMediaFile.put("mediaUrl", new TableInfo.Column("mediaUrl", "TEXT", false, 0, null, 1));
                _columnsMediaFile.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                _columnsMediaFile.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0, null, 1));
                _columnsMediaFile.put("mimeType", new TableInfo.Column("mimeType", "INTEGER", true, 0, null, 1));
                _columnsMediaFile.put("encryptStatus", new TableInfo.Column("encryptStatus", "INTEGER", true, 0, null, 1));
                _columnsMediaFile.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0, null, 1));
                _columnsMediaFile.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysMediaFile = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesMediaFile = new HashSet<TableInfo.Index>(0);
                TableInfo _infoMediaFile = new TableInfo("media_file", _columnsMediaFile, _foreignKeysMediaFile, _indicesMediaFile);
                TableInfo _existingMediaFile = TableInfo.read(database, "media_file");
                if (!_infoMediaFile.equals(_existingMediaFile)) {
                    return new RoomOpenHelper.ValidationResult(false, "media_file(com.peltatec.commons.bean.MediaFile).\n Expected:\n" + _infoMediaFile + "\n Found:\n" + _existingMediaFile);
                }
                HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(8);
                _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsUser.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, 1));
                _columnsUser.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsUser.put("profile", new TableInfo.Column("profile", "TEXT", true, 0, null, 1));
                _columnsUser.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsUser.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
                _columnsUser.put("host", new TableInfo.Column("host", "TEXT", true, 0, null, 1));
                _columnsUser.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
                // user is the only table with an index, so its expected set must hold
                // index_user_name as unique on name ascending, or validation fails.
                HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(1);
                _indicesUser.add(new TableInfo.Index("index_user_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
                TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
                TableInfo _existingUser = TableInfo.read(database, "user");
                if (!_infoUser.equals(_existingUser)) {
                    return new RoomOpenHelper.ValidationResult(false, "user(com.peltatec.commons.db.User).\n Expected:\n" + _infoUser + "\n Found:\n" + _existingUser);
                }
                // Reached only when all three tables match their expected shapes.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0ad49fa68c0b43138810cb5c1a377678", "4fa1c531a7c17597f1cf424c61c98535");
        // Wraps the RoomOpenHelper as the SQLite callback under the configured context and name;
        // the factory from the configuration then builds the real helper.
        androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _builder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(_builder);
    }

    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views exist, so both maps are empty and only the three named tables
        // are watched for changes.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "item", "media_file", "user");
    }

    @Override
    public final void clearAllTables() {
        // Throws when called on the main thread, since the deletes and VACUUM below block.
        super.assertNotMainThread();
        androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes commit together, or roll back when endTransaction runs without
            // setTransactionSuccessful having been reached.
            super.beginTransaction();
            // DELETE leaves AUTOINCREMENT counters in place, so ids of new rows continue after the
            // highest ones used before.
            _db.execSQL("DELETE FROM `item`");
            _db.execSQL("DELETE FROM `media_file`");
            _db.execSQL("DELETE FROM `user`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint moves write-ahead log content into the main file before VACUUM; the
            // cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when this call is nested in
            // an outer transaction that is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation needs; Room checks
        // these against the converters supplied to its builder.
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(PostDao.class, PostDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(MediaDao.class, MediaDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public final Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // The schema declares no auto-migration specs, so the set is empty.
        return new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    }

    @Override
    public final List<androidx.room.migration.Migration> getAutoMigrations(Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations are provided, so the list is empty.
        return Arrays.<androidx.room.migration.Migration>asList();
    }

    @Override
    public final PostDao postDao() {
        // Double-checked locking: the unlocked read serves later calls, and the second null test
        // inside the lock stops two racing first callers from each building a PostDao_Impl; if
        // threads A and B both see null, A builds it and B then finds it set.
        if (this._postDao != null) {
            return this._postDao;
        } else {
            synchronized (this) {
                if (this._postDao == null) {
                    this._postDao = new PostDao_Impl(this);
                }
                return this._postDao;
            }
        }
    }

    @Override
    public final MediaDao mediaDao() {
        // Same lazy, locked single creation as postDao, cached in _mediaDao.
        if (this._mediaDao != null) {
            return this._mediaDao;
        } else {
            synchronized (this) {
                if (this._mediaDao == null) {
                    this._mediaDao = new MediaDao_Impl(this);
                }
                return this._mediaDao;
            }
        }
    }

    @Override
    public final UserDao userDao() {
        // Same pattern for UserDao_Impl; the lock is this database object, shared by all three
        // accessors.
        if (this._userDao != null) {
            return this._userDao;
        } else {
            synchronized (this) {
                if (this._userDao == null) {
                    this._userDao = new UserDao_Impl(this);
                }
                return this._userDao;
            }
        }
    }
}
