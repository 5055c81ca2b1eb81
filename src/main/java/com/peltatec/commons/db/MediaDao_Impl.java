/*
 * Maps MediaFile objects to rows of the media_file table and back, using one RoomDatabase supplied
 * at construction. Writes go through insert, delete and update adapters or shared statements built
 * once in the constructor. Each write method opens a transaction, runs its statement and marks
 * success, so an exception thrown partway undoes the whole call. Reads acquire a pooled query,
 * bind the key, walk the cursor and copy every column into a new MediaFile, then close the cursor
 * and release the query in a finally block. Every method first checks that it is not being run
 * inside a suspending transaction.
 */
package com.peltatec.commons.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.peltatec.commons.bean.MediaFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Besides the database, it holds only statement objects tied to it, so one instance can serve many
 * callers. Room's shared statements hand a separately compiled copy to a second thread that
 * acquires while the first still holds one.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaDao_Impl implements MediaDao {
    // The database that compiles every statement and query here and on which every transaction is
    // opened.
    private final RoomDatabase __db;

    // Inserts one row per MediaFile. INSERT OR ABORT makes a key clash throw instead of replacing
    // the existing row.
    private final EntityInsertionAdapter<MediaFile> __insertionAdapterOfMediaFile;

    // Deletes by the id column only; the other fields of the passed MediaFile play no part.
    private final EntityDeletionOrUpdateAdapter<MediaFile> __deletionAdapterOfMediaFile;

    // Rewrites all eleven columns of the row whose id matches the passed MediaFile.
    private final EntityDeletionOrUpdateAdapter<MediaFile> __updateAdapterOfMediaFile;

    // Reused statement for deleteByPath; every acquire must be paired with a release, even when
    // execution fails.
    private final SharedSQLiteStatement __preparedStmtOfDeleteByPath;

    // Reused statement for update(String, String), which changes only the path column of matching
    // rows.
    private final SharedSQLiteStatement __preparedStmtOfUpdate;

    // Only creates the statement objects; no SQL runs here, and each query string is compiled when
    // its statement is first acquired.
    public MediaDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // insertAll reuses this one compiled INSERT for every element it receives.
        this.__insertionAdapterOfMediaFile = new EntityInsertionAdapter<MediaFile>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends an id of 0 as NULL, which on an INTEGER PRIMARY KEY column
                // lets SQLite pick the next rowid. Any other id is stored as given: id 7 stays 7,
                // and the insert aborts if row 7 already exists.
                return "INSERT OR ABORT INTO `media_file` (`id`,`mediaInfo`,`postURL`,`mediaThumbnail`,`mediaUrl`,`path`,`resolution`,`mimeType`,`encryptStatus`,`fileSize`,`downloadId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MediaFile value) {
                // Positions 1 to 11 follow the column list of the INSERT. Reordering one without
                // the other would store values in the wrong columns without any error.
                stmt.bindLong(1, value.getId());
                // String fields bind NULL when absent, because Android's bindString rejects a null
                // value with an exception.
                if (value.getMediaInfo() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMediaInfo());
                }
                if (value.getPostURL() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPostURL());
                }
                if (value.getMediaThumbnail() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMediaThumbnail());
                }
                if (value.getMediaUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMediaUrl());
                }
                if (value.getPath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPath());
                }
                if (value.getResolution() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getResolution());
                }
                // The last four fields are primitive numbers and are bound directly, with no null
                // branch.
                stmt.bindLong(8, value.getMimeType());
                stmt.bindLong(9, value.getEncryptStatus());
                stmt.bindLong(10, value.getFileSize());
                stmt.bindLong(11, value.getDownloadId());
            }
        };
        // Used by both delete and deleteAll; the DELETE is compiled once and rerun for each
        // entity.
        this.__deletionAdapterOfMediaFile = new EntityDeletionOrUpdateAdapter<MediaFile>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `media_file` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MediaFile value) {
                // Only the id is bound, so a MediaFile whose id matches no row deletes nothing and
                // raises no error.
                stmt.bindLong(1, value.getId());
            }
        };
        // Backs update(MediaFile). Unlike update(String, String), it overwrites every column, not
        // just the path.
        this.__updateAdapterOfMediaFile = new EntityDeletionOrUpdateAdapter<MediaFile>(__db) {
            @Override
            public String createQuery() {
                // The id is both set and matched, so it keeps its value. UPDATE OR ABORT makes a
                // constraint violation throw and undo this statement.
                return "UPDATE OR ABORT `media_file` SET `id` = ?,`mediaInfo` = ?,`postURL` = ?,`mediaThumbnail` = ?,`mediaUrl` = ?,`path` = ?,`resolution` = ?,`mimeType` = ?,`encryptStatus` = ?,`fileSize` = ?,`downloadId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MediaFile value) {
                // Positions 1 to 11 bind exactly as in the insert adapter, so the two must change
                // together.
                stmt.bindLong(1, value.getId());
                if (value.getMediaInfo() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMediaInfo());
                }
                if (value.getPostURL() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPostURL());
                }
                if (value.getMediaThumbnail() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMediaThumbnail());
                }
                if (value.getMediaUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMediaUrl());
                }
                if (value.getPath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPath());
                }
                if (value.getResolution() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getResolution());
                }
                stmt.bindLong(8, value.getMimeType());
                stmt.bindLong(9, value.getEncryptStatus());
                stmt.bindLong(10, value.getFileSize());
                stmt.bindLong(11, value.getDownloadId());
                // Position 12 is the WHERE id, taken from the same getter as position 1.
                stmt.bindLong(12, value.getId());
            }
        };
        // Removes every row with this exact path, not just the first one found.
        this.__preparedStmtOfDeleteByPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM media_file where path =?";
                return _query;
            }
        };
        // Rewrites path on every row of one post URL at once.
        this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Parameter 1 is the new path and parameter 2 the post URL, the reverse of the
                // method's argument order.
                final String _query = "UPDATE media_file set path=? where postURL=?";
                return _query;
            }
        };
    }

    // Inserts the given entities one after another inside a single transaction.
    @Override
    public void insertAll(MediaFile... mediaFiles) {
        // Fails before any work starts if called from inside a suspending transaction, so misuse
        // changes nothing.
        __db.assertNotSuspendingTransaction();
        // Wrapping the batch in one transaction makes it all-or-nothing. If the third of five
        // inserts aborts, endTransaction also rolls back the first two.
        __db.beginTransaction();
        try {
            __insertionAdapterOfMediaFile.insert(mediaFiles);
            // Without this flag, endTransaction rolls back. That is exactly what happens when the
            // insert throws and this line is skipped.
            __db.setTransactionSuccessful();
        } finally {
            // Runs on both success and failure, so the transaction is never left open on this
            // connection.
            __db.endTransaction();
        }
    }

    // Deletes the single row whose id equals mediaFile's id.
    @Override
    public void delete(MediaFile mediaFile) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs one DELETE by id and discards the count of removed rows.
            __deletionAdapterOfMediaFile.handle(mediaFile);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Deletes by id for each element inside one transaction. If any delete throws, all of them
    // roll back.
    @Override
    public void deleteAll(MediaFile... mediaFiles) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the shared DELETE once per element, reusing the compiled statement. An empty
            // array deletes nothing but still opens and commits a transaction.
            __deletionAdapterOfMediaFile.handleMultiple(mediaFiles);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Binds first, then executes inside a transaction; the statement is released only after the
    // transaction ends.
    @Override
    public void deleteByPath(String path) {
        __db.assertNotSuspendingTransaction();
        // Acquire comes before binding, so the bound value belongs to this caller's statement
        // alone.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPath.acquire();
        // A null path binds NULL, and path = NULL is never true in SQL, so deleteByPath(null)
        // removes nothing.
        if (path == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, path);
        }
        __db.beginTransaction();
        try {
            // The affected-row count is ignored; zero matches is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release follows endTransaction and also runs on failure, which frees the shared
            // statement for the next caller.
            __preparedStmtOfDeleteByPath.release(_stmt);
        }
    }

    // Matches the row by the entity's id. If no row has that id, nothing is written and no error
    // is raised.
    @Override
    public void update(MediaFile mediaFile) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfMediaFile.handle(mediaFile);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Changes only the path column and leaves every other field of the matching rows untouched.
    @Override
    public void update(String postUrl, String path) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
        // Path is bound first to match the SQL parameter order. Example: update("u1", "/a.jpg")
        // sets path to /a.jpg on every row whose postURL is u1. A null path sets their path to
        // NULL, and a null postUrl touches no row.
        if (path == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, path);
        }
        if (postUrl == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, postUrl);
        }
        __db.beginTransaction();
        try {
            // Any number of rows may change, including none; the count is not returned.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Runs even if the update throws, so the shared statement is never held past this
            // call.
            __preparedStmtOfUpdate.release(_stmt);
        }
    }

    // Returns every row of the table in the order SQLite yields them, since the query has no ORDER
    // BY.
    @Override
    public List<MediaFile> getAll() {
        final String _sql = "SELECT * FROM media_file";
        // A pooled query with zero arguments. It must be released only after the cursor is closed,
        // which is the order the finally block keeps.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Passing null as the cancellation signal means nothing outside can cancel this query.
        final Cursor _cursor = __db.query(_statement, null);
        try {
            // Indices are looked up once by name before the loop. A missing column throws
            // IllegalArgumentException instead of yielding -1.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMediaInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaInfo");
            final int _cursorIndexOfPostURL = CursorUtil.getColumnIndexOrThrow(_cursor, "postURL");
            final int _cursorIndexOfMediaThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaThumbnail");
            final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaUrl");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
            final int _cursorIndexOfEncryptStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptStatus");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
            // Sized to the row count; an empty table gives an empty list, never null.
            final List<MediaFile> _result = new ArrayList<MediaFile>(_cursor.getCount());
            // Each row becomes a new MediaFile object; no instance is shared between list entries.
            while(_cursor.moveToNext()) {
                final MediaFile _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpMediaInfo;
                // Text columns are null-checked so that absent values reach the constructor as
                // null.
                if (_cursor.isNull(_cursorIndexOfMediaInfo)) {
                    _tmpMediaInfo = null;
                } else {
                    _tmpMediaInfo = _cursor.getString(_cursorIndexOfMediaInfo);
                }
                final String _tmpPostURL;
                if (_cursor.isNull(_cursorIndexOfPostURL)) {
                    _tmpPostURL = null;
                } else {
                    _tmpPostURL = _cursor.getString(_cursorIndexOfPostURL);
                }
                final String _tmpMediaThumbnail;
                if (_cursor.isNull(_cursorIndexOfMediaThumbnail)) {
                    _tmpMediaThumbnail = null;
                } else {
                    _tmpMediaThumbnail = _cursor.getString(_cursorIndexOfMediaThumbnail);
                }
                final String _tmpMediaUrl;
                if (_cursor.isNull(_cursorIndexOfMediaUrl)) {
                    _tmpMediaUrl = null;
                } else {
                    _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
                }
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                final String _tmpResolution;
                if (_cursor.isNull(_cursorIndexOfResolution)) {
                    _tmpResolution = null;
                } else {
                    _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
                }
                final int _tmpMimeType;
                _tmpMimeType = _cursor.getInt(_cursorIndexOfMimeType);
                final int _tmpEncryptStatus;
                _tmpEncryptStatus = _cursor.getInt(_cursorIndexOfEncryptStatus);
                final long _tmpFileSize;
                // fileSize is the one field read with getLong; the other three numbers are read as
                // int.
                _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                final int _tmpDownloadId;
                _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
                // Argument order must match the constructor's parameter order. Swapping two String
                // arguments would still compile but mix up the fields.
                _item = new MediaFile(_tmpId,_tmpMediaInfo,_tmpPostURL,_tmpMediaThumbnail,_tmpMediaUrl,_tmpPath,_tmpResolution,_tmpMimeType,_tmpEncryptStatus,_tmpFileSize,_tmpDownloadId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and then the query returned to the pool, even if mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Lists every media row recorded for one post URL, using the same row mapping as getAll.
    @Override
    public List<MediaFile> getMediaListByURL(String postUrl) {
        // A null postUrl binds NULL, and "postURL = NULL" is never true, so the result is an empty
        // list.
        final String _sql = "SELECT * FROM media_file where postURL = ?";
        // One argument slot, filled with postUrl below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (postUrl == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, postUrl);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMediaInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaInfo");
            final int _cursorIndexOfPostURL = CursorUtil.getColumnIndexOrThrow(_cursor, "postURL");
            final int _cursorIndexOfMediaThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaThumbnail");
            final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaUrl");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
            final int _cursorIndexOfEncryptStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptStatus");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
            // The list is empty when the post has no rows.
            final List<MediaFile> _result = new ArrayList<MediaFile>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MediaFile _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpMediaInfo;
                if (_cursor.isNull(_cursorIndexOfMediaInfo)) {
                    _tmpMediaInfo = null;
                } else {
                    _tmpMediaInfo = _cursor.getString(_cursorIndexOfMediaInfo);
                }
                final String _tmpPostURL;
                if (_cursor.isNull(_cursorIndexOfPostURL)) {
                    _tmpPostURL = null;
                } else {
                    _tmpPostURL = _cursor.getString(_cursorIndexOfPostURL);
                }
                final String _tmpMediaThumbnail;
                if (_cursor.isNull(_cursorIndexOfMediaThumbnail)) {
                    _tmpMediaThumbnail = null;
                } else {
                    _tmpMediaThumbnail = _cursor.getString(_cursorIndexOfMediaThumbnail);
                }
                final String _tmpMediaUrl;
                if (_cursor.isNull(_cursorIndexOfMediaUrl)) {
                    _tmpMediaUrl = null;
                } else {
                    _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
                }
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                final String _tmpResolution;
                if (_cursor.isNull(_cursorIndexOfResolution)) {
                    _tmpResolution = null;
                } else {
                    _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
                }
                final int _tmpMimeType;
                _tmpMimeType = _cursor.getInt(_cursorIndexOfMimeType);
                final int _tmpEncryptStatus;
                _tmpEncryptStatus = _cursor.getInt(_cursorIndexOfEncryptStatus);
                final long _tmpFileSize;
                _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                final int _tmpDownloadId;
                _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
                _item = new MediaFile(_tmpId,_tmpMediaInfo,_tmpPostURL,_tmpMediaThumbnail,_tmpMediaUrl,_tmpPath,_tmpResolution,_tmpMimeType,_tmpEncryptStatus,_tmpFileSize,_tmpDownloadId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns one media row of the post whose path is set, or null when there is none.
    @Override
    public MediaFile getMediaCover(String postUrl) {
        // With no ORDER BY, which qualifying row comes first is left to SQLite. Rows with a NULL
        // path are skipped.
        final String _sql = "SELECT * FROM media_file where postURL = ? and path is not null  limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null postUrl matches nothing, so the method returns null.
        if (postUrl == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, postUrl);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMediaInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaInfo");
            final int _cursorIndexOfPostURL = CursorUtil.getColumnIndexOrThrow(_cursor, "postURL");
            final int _cursorIndexOfMediaThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaThumbnail");
            final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaUrl");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
            final int _cursorIndexOfEncryptStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptStatus");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
            final MediaFile _result;
            // moveToFirst is false when no row qualifies, for example when every media row of the
            // post still has a NULL path. In that case the method returns null instead of a
            // MediaFile.
            if(_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpMediaInfo;
                if (_cursor.isNull(_cursorIndexOfMediaInfo)) {
                    _tmpMediaInfo = null;
                } else {
                    _tmpMediaInfo = _cursor.getString(_cursorIndexOfMediaInfo);
                }
                final String _tmpPostURL;
                if (_cursor.isNull(_cursorIndexOfPostURL)) {
                    _tmpPostURL = null;
                } else {
                    _tmpPostURL = _cursor.getString(_cursorIndexOfPostURL);
                }
                final String _tmpMediaThumbnail;
                if (_cursor.isNull(_cursorIndexOfMediaThumbnail)) {
                    _tmpMediaThumbnail = null;
                } else {
                    _tmpMediaThumbnail = _cursor.getString(_cursorIndexOfMediaThumbnail);
                }
                final String _tmpMediaUrl;
                if (_cursor.isNull(_cursorIndexOfMediaUrl)) {
                    _tmpMediaUrl = null;
                } else {
                    _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
                }
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                final String _tmpResolution;
                if (_cursor.isNull(_cursorIndexOfResolution)) {
                    _tmpResolution = null;
                } else {
                    _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
                }
                final int _tmpMimeType;
                _tmpMimeType = _cursor.getInt(_cursorIndexOfMimeType);
                final int _tmpEncryptStatus;
                _tmpEncryptStatus = _cursor.getInt(_cursorIndexOfEncryptStatus);
                final long _tmpFileSize;
                _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                final int _tmpDownloadId;
                _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
                _result = new MediaFile(_tmpId,_tmpMediaInfo,_tmpPostURL,_tmpMediaThumbnail,_tmpMediaUrl,_tmpPath,_tmpResolution,_tmpMimeType,_tmpEncryptStatus,_tmpFileSize,_tmpDownloadId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Finds rows by mediaUrl. Nothing in this query limits the match to one row, so a list is
    // returned.
    @Override
    public List<MediaFile> getMedia(String mediaUrl) {
        final String _sql = "SELECT * FROM media_file where mediaUrl = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null mediaUrl binds NULL and yields an empty list.
        if (mediaUrl == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, mediaUrl);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMediaInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaInfo");
            final int _cursorIndexOfPostURL = CursorUtil.getColumnIndexOrThrow(_cursor, "postURL");
            final int _cursorIndexOfMediaThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaThumbnail");
            final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaUrl");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
            final int _cursorIndexOfEncryptStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptStatus");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
            // Same mapping as getAll; only the WHERE clause and its binding differ.
            final List<MediaFile> _result = new ArrayList<MediaFile>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MediaFile _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpMediaInfo;
                if (_cursor.isNull(_cursorIndexOfMediaInfo)) {
                    _tmpMediaInfo = null;
                } else {
                    _tmpMediaInfo = _cursor.getString(_cursorIndexOfMediaInfo);
                }
                final String _tmpPostURL;
                if (_cursor.isNull(_cursorIndexOfPostURL)) {
                    _tmpPostURL = null;
                } else {
                    _tmpPostURL = _cursor.getString(_cursorIndexOfPostURL);
                }
                final String _tmpMediaThumbnail;
                if (_cursor.isNull(_cursorIndexOfMediaThumbnail)) {
                    _tmpMediaThumbnail = null;
                } else {
                    _tmpMediaThumbnail = _cursor.getString(_cursorIndexOfMediaThumbnail);
                }
                final String _tmpMediaUrl;
                if (_cursor.isNull(_cursorIndexOfMediaUrl)) {
                    _tmpMediaUrl = null;
                } else {
                    _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
                }
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                final String _tmpResolution;
                if (_cursor.isNull(_cursorIndexOfResolution)) {
                    _tmpResolution = null;
                } else {
                    _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
                }
                final int _tmpMimeType;
                _tmpMimeType = _cursor.getInt(_cursorIndexOfMimeType);
                final int _tmpEncryptStatus;
                _tmpEncryptStatus = _cursor.getInt(_cursorIndexOfEncryptStatus);
                final long _tmpFileSize;
                _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                final int _tmpDownloadId;
                _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
                _item = new MediaFile(_tmpId,_tmpMediaInfo,_tmpPostURL,_tmpMediaThumbnail,_tmpMediaUrl,_tmpPath,_tmpResolution,_tmpMimeType,_tmpEncryptStatus,_tmpFileSize,_tmpDownloadId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Looks up by id. Because delete and update treat id as the entity's key, this list holds at
    // most one MediaFile.
    @Override
    public List<MediaFile> getMedia(int mediaId) {
        final String _sql = "SELECT * FROM media_file where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // The int id is widened to a long for binding; no null case exists here.
        _statement.bindLong(1, mediaId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMediaInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaInfo");
            final int _cursorIndexOfPostURL = CursorUtil.getColumnIndexOrThrow(_cursor, "postURL");
            final int _cursorIndexOfMediaThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaThumbnail");
            final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaUrl");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
            final int _cursorIndexOfEncryptStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptStatus");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
            // An empty list means no row has this id.
            final List<MediaFile> _result = new ArrayList<MediaFile>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MediaFile _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpMediaInfo;
                if (_cursor.isNull(_cursorIndexOfMediaInfo)) {
                    _tmpMediaInfo = null;
                } else {
                    _tmpMediaInfo = _cursor.getString(_cursorIndexOfMediaInfo);
                }
                final String _tmpPostURL;
                if (_cursor.isNull(_cursorIndexOfPostURL)) {
                    _tmpPostURL = null;
                } else {
                    _tmpPostURL = _cursor.getString(_cursorIndexOfPostURL);
                }
                final String _tmpMediaThumbnail;
                if (_cursor.isNull(_cursorIndexOfMediaThumbnail)) {
                    _tmpMediaThumbnail = null;
                } else {
                    _tmpMediaThumbnail = _cursor.getString(_cursorIndexOfMediaThumbnail);
                }
                final String _tmpMediaUrl;
                if (_cursor.isNull(_cursorIndexOfMediaUrl)) {
                    _tmpMediaUrl = null;
                } else {
                    _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
                }
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                final String _tmpResolution;
                if (_cursor.isNull(_cursorIndexOfResolution)) {
                    _tmpResolution = null;
                } else {
                    _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
                }
                final int _tmpMimeType;
                _tmpMimeType = _cursor.getInt(_cursorIndexOfMimeType);
                final int _tmpEncryptStatus;
                _tmpEncryptStatus = _cursor.getInt(_cursorIndexOfEncryptStatus);
                final long _tmpFileSize;
                _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                final int _tmpDownloadId;
                _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
                _item = new MediaFile(_tmpId,_tmpMediaInfo,_tmpPostURL,_tmpMediaThumbnail,_tmpMediaUrl,_tmpPath,_tmpResolution,_tmpMimeType,_tmpEncryptStatus,_tmpFileSize,_tmpDownloadId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // No type converters are needed, since each MediaFile field maps directly to a text or integer
    // column.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
