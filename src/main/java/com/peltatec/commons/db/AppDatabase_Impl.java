package com.peltatec.commons.db;

import androidx.room.RoomDatabase;
import androidx.room.b.f;
import androidx.room.k;
import androidx.room.s;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The DAO fields are volatile so the unlocked first read in each getter sees an instance that was
 * fully built under the lock.
 */
public final class AppDatabase_Impl extends AppDatabase {
    private volatile MediaDao _mediaDao;
    private volatile PostDao _postDao;
    private volatile UserDao _userDao;

    @Override
    protected final androidx.f.a.c createOpenHelper(androidx.room.d configuration) {
        s openHelper = new s(configuration, new s.a_2(2) {
            @Override
            public void createAllTables(androidx.f.a.b_2 database) {
                // These statements must agree column for column with onValidateSchema below: same
                // names, types and NOT NULL flags, or validation reports a mismatch.
                database.c("CREATE TABLE IF NOT EXISTS `item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `userName` TEXT NOT NULL, `userProfileurl` TEXT NOT NULL, `url` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `takenTime` INTEGER NOT NULL, `caption` TEXT NOT NULL, `hashtag` TEXT NOT NULL, `mimeType` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `status` INTEGER NOT NULL, `encryptStatus` INTEGER NOT NULL)");
                database.c("CREATE TABLE IF NOT EXISTS `media_file` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mediaInfo` TEXT, `postURL` TEXT, `mediaThumbnail` TEXT, `mediaUrl` TEXT, `path` TEXT, `resolution` TEXT, `mimeType` INTEGER NOT NULL, `encryptStatus` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `downloadId` INTEGER NOT NULL)");
                database.c("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `name` TEXT NOT NULL, `profile` TEXT NOT NULL, `url` TEXT NOT NULL, `path` TEXT NOT NULL, `host` TEXT NOT NULL, `fullName` TEXT)");
                // Two users with the same name cannot be stored; SQLite rejects the second insert.
                // Validation expects this exact unique ascending index.
                database.c("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_name` ON `user` (`name`)");
                database.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row with id 42 even if this runs again. The
                // stored hash repeats the first hash string passed below; keep the two identical.
                database.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0ad49fa68c0b43138810cb5c1a377678')");
            }

            @Override
            public void dropAllTables(androidx.f.a.b_2 database) {
                // Only the three data tables are dropped; room_master_table is left in place.
                database.c("DROP TABLE IF EXISTS `item`");
                database.c("DROP TABLE IF EXISTS `media_file`");
                database.c("DROP TABLE IF EXISTS `user`");
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i);
                    }
                }
            }

            @Override
            protected void onCreate(androidx.f.a.b_2 database) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i);
                    }
                }
            }

            @Override
            public void onOpen(androidx.f.a.b_2 database) {
                // The database is assigned before tracker setup and before callbacks run, so both
                // see the opened handle.
                AppDatabase_Impl.this.mDatabase = database;
                AppDatabase_Impl.this.internalInitInvalidationTracker(database);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.b_2) AppDatabase_Impl.this.mCallbacks.get(_i)).a(database);
                    }
                }
            }

            @Override
            public void onPreMigrate(androidx.f.a.b_2 database) {
                androidx.room.b.c.a(database);
            }

            @Override
            public void onPostMigrate(androidx.f.a.b_2 database) {
            }

            @Override
            protected s.b_2 onValidateSchema(androidx.f.a.b_2 database) {
                // Capacities match the column counts: 13 for item, 11 for media_file, 8 for user.
                // The third argument mirrors NOT NULL in the CREATE statements, and the fourth is
                // 1 only for the primary key id.
                HashMap<String, f.a_2> _columnsItem = new HashMap<String, f.a_2>(13);
                _columnsItem.put("id", new f.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsItem.put("userId", new f.a_2("userId", "TEXT", true, 0, null, 1));
                _columnsItem.put("userName", new f.a_2("userName", "TEXT", true, 0, null, 1));
                _columnsItem.put("userProfileurl", new f.a_2("userProfileurl", "TEXT", true, 0, null, 1));
                _columnsItem.put("url", new f.a_2("url", "TEXT", true, 0, null, 1));
                _columnsItem.put("thumbnail", new f.a_2("thumbnail", "TEXT", true, 0, null, 1));
                _columnsItem.put("takenTime", new f.a_2("takenTime", "INTEGER", true, 0, null, 1));
                _columnsItem.put("caption", new f.a_2("caption", "TEXT", true, 0, null, 1));
                _columnsItem.put("hashtag", new f.a_2("hashtag", "TEXT", true, 0, null, 1));
                _columnsItem.put("mimeType", new f.a_2("mimeType", "INTEGER", true, 0, null, 1));
                _columnsItem.put("duration", new f.a_2("duration", "INTEGER", true, 0, null, 1));
                _columnsItem.put("status", new f.a_2("status", "INTEGER", true, 0, null, 1));
                _columnsItem.put("encryptStatus", new f.a_2("encryptStatus", "INTEGER", true, 0, null, 1));
                // No table declares foreign keys, and only user declares an index, so these sets
                // must stay empty to match.
                HashSet<f.b_2> _foreignKeysItem = new HashSet<f.b_2>(0);
                HashSet<f.d> _indicesItem = new HashSet<f.d>(0);
                f _infoItem = new f("item", _columnsItem, _foreignKeysItem, _indicesItem);
                f _existingItem = f.a(database, "item");
                // Checking stops at the first table that differs, in the order item, media_file,
                // user. The message shows the expected and found descriptions, and later tables
                // are not checked.
                if (!_infoItem.equals(_existingItem)) {
                    return new s.b_2(false, "item(com.peltatec.commons.db.Item).\n Expected:\n" + _infoItem + "\n Found:\n" + _existingItem);
                }
                HashMap<String, f.a_2> _columnsMediaFile = new HashMap<String, f.a_2>(11);
                _columnsMediaFile.put("id", new f.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsMediaFile.put("mediaInfo", new f.a_2("mediaInfo", "TEXT", false, 0, null, 1));
                _columnsMediaFile.put("postURL", new f.a_2("postURL", "TEXT", false, 0, null, 1));
                _columnsMediaFile.put("mediaThumbnail", new f.a_2("mediaThumbnail", "TEXT", false, 0, null, 1));
                _columnsMediaFile.put("mediaUrl", new f.a_2("mediaUrl", "TEXT", false, 0, null, 1));
                _columnsMediaFile.put("path", new f.a_2("path", "TEXT", false, 0, null, 1));
                _columnsMediaFile.put("resolution", new f.a_2("resolution", "TEXT", false, 0, null, 1));
                _columnsMediaFile.put("mimeType", new f.a_2("mimeType", "INTEGER", true, 0, null, 1));
                _columnsMediaFile.put("encryptStatus", new f.a_2("encryptStatus", "INTEGER", true, 0, null, 1));
                _columnsMediaFile.put("fileSize", new f.a_2("fileSize", "INTEGER", true, 0, null, 1));
                _columnsMediaFile.put("downloadId", new f.a_2("downloadId", "INTEGER", true, 0, null, 1));
                HashSet<f.b_2> _foreignKeysMediaFile = new HashSet<f.b_2>(0);
                HashSet<f.d> _indicesMediaFile = new HashSet<f.d>(0);
                f _infoMediaFile = new f("media_file", _columnsMediaFile, _foreignKeysMediaFile, _indicesMediaFile);
                f _existingMediaFile = f.a(database, "media_file");
                if (!_infoMediaFile.equals(_existingMediaFile)) {
                    return new s.b_2(false, "media_file(com.peltatec.commons.bean.MediaFile).\n Expected:\n" + _infoMediaFile + "\n Found:\n" + _existingMediaFile);
                }
                HashMap<String, f.a_2> _columnsUser = new HashMap<String, f.a_2>(8);
                _columnsUser.put("id", new f.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsUser.put("userId", new f.a_2("userId", "TEXT", true, 0, null, 1));
                _columnsUser.put("name", new f.a_2("name", "TEXT", true, 0, null, 1));
                _columnsUser.put("profile", new f.a_2("profile", "TEXT", true, 0, null, 1));
                _columnsUser.put("url", new f.a_2("url", "TEXT", true, 0, null, 1));
                _columnsUser.put("path", new f.a_2("path", "TEXT", true, 0, null, 1));
                _columnsUser.put("host", new f.a_2("host", "TEXT", true, 0, null, 1));
                _columnsUser.put("fullName", new f.a_2("fullName", "TEXT", false, 0, null, 1));
                HashSet<f.b_2> _foreignKeysUser = new HashSet<f.b_2>(0);
                HashSet<f.d> _indicesUser = new HashSet<f.d>(1);
                _indicesUser.add(new f.d("index_user_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
                f _infoUser = new f("user", _columnsUser, _foreignKeysUser, _indicesUser);
                f _existingUser = f.a(database, "user");
                if (!_infoUser.equals(_existingUser)) {
                    return new s.b_2(false, "user(com.peltatec.commons.db.User).\n Expected:\n" + _infoUser + "\n Found:\n" + _existingUser);
                }
                // Reached only when all three tables match their expected descriptions.
                return new s.b_2(true, null);
            }
        }, "0ad49fa68c0b43138810cb5c1a377678", "4fa1c531a7c17597f1cf424c61c98535");
        androidx.f.a.c.b_2 _builder = androidx.f.a.c.b_2.a(configuration.b).a(configuration.c).a(openHelper).a();
        return configuration.a.a(_builder);
    }

    @Override
    protected final k createInvalidationTracker() {
        // No shadow tables and no views; change tracking covers exactly the three table names.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new k(this, _shadowTablesMap, _viewTables, "item", "media_file", "user");
    }

    @Override
    public final void clearAllTables() {
        // Deleting every row and running VACUUM can block, so this is refused on the main thread.
        super.assertNotMainThread();
        androidx.f.a.b_2 _db = super.getOpenHelper().b();
        try {
            // All three deletes commit together or not at all. With no foreign keys between the
            // tables, their order does not matter.
            super.beginTransaction();
            _db.c("DELETE FROM `item`");
            _db.c("DELETE FROM `media_file`");
            _db.c("DELETE FROM `user`");
            super.setTransactionSuccessful();
        } finally {
            // The finally block runs even when a delete throws, so the transaction is always
            // ended.
            super.endTransaction();
            // Only the checkpoint's side effect is wanted; the returned result is closed at once.
            _db.b("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.f()) {
                // VACUUM comes after endTransaction because SQLite refuses VACUUM inside an open
                // transaction.
                _db.c("VACUUM");
            }
        }
    }

    @Override
    protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Keyed by DAO interface; each value comes from that DAO's implementation.
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(PostDao.class, PostDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(MediaDao.class, MediaDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public final Set<Class<? extends androidx.room.a.a_2>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are declared, so an empty set is returned.
        return new HashSet<Class<? extends androidx.room.a.a_2>>();
    }

    @Override
    public final List<androidx.room.a.b_2> getAutoMigrations(Map<Class<? extends androidx.room.a.a_2>, androidx.room.a.a_2> autoMigrationSpecs) {
        // No auto migrations are supplied; the list is always empty.
        return Arrays.<androidx.room.a.b_2>asList();
    }

    @Override
    public final PostDao postDao() {
        // Double-checked creation: the second null check under the lock stops two racing threads
        // from each building a PostDao_Impl. All three getters lock on this, so one creation
        // briefly blocks the others.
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
        // Same double-checked pattern as postDao: at most one MediaDao_Impl is ever created.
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
        // Same double-checked pattern as postDao: at most one UserDao_Impl is ever created.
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
