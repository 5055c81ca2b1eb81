/*
 * Stores and reads Item rows in the item table through Room on top of SQLite. The constructor
 * builds one reusable adapter or shared statement per write, each holding its SQL and the order in
 * which an Item's fields are bound to it, and the write methods run that adapter or statement
 * inside a transaction on the shared database. The read methods bind their arguments to a pooled
 * query, walk the cursor row by row and build one Item per row from thirteen columns. Each read
 * and write method is blocking and first checks that it is not being called inside a suspending
 * transaction.
 */
package com.peltatec.commons.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements PostDao over a single RoomDatabase; every field is final and set once in the
 * constructor, and the methods keep no other state between calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PostDao_Impl implements PostDao {
  // Database that every adapter, shared statement and query here runs against; the transactions
  // that wrap each write are begun and ended on it.
  private final RoomDatabase __db;

  // Writes whole Items with the INSERT below; only insertAll uses it.
  private final EntityInsertionAdapter<Item> __insertionAdapterOfItem;

  // Deletes by primary key only, so every field of the Item passed in except its id is ignored.
  private final EntityDeletionOrUpdateAdapter<Item> __deletionAdapterOfItem;

  // Rewrites every column of the row whose id matches the Item's id.
  private final EntityDeletionOrUpdateAdapter<Item> __updateAdapterOfItem;

  // Compiled statement reused by deleteByPostUrl; each call acquires it and hands it back through
  // release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPostUrl;

  // Reused by updateProfileUrlByName under the same acquire-and-release rule.
  private final SharedSQLiteStatement __preparedStmtOfUpdateProfileUrlByName;

  // Builds the adapters and shared statements with the SQL text and bind order each write needs;
  // nothing is executed against the database here.
  public PostDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItem = new EntityInsertionAdapter<Item>(__db) {
      @Override
      public String createQuery() {
        // Thirteen placeholders in column order, matching the bind positions below. nullif turns
        // an id of 0 into NULL, so an Item built with id 0 is inserted without an explicit key,
        // while any other id is stored as given; OR ABORT makes a constraint clash, such as an id
        // already in the table, fail the statement.
        return "INSERT OR ABORT INTO `item` (`id`,`userId`,`userName`,`userProfileurl`,`url`,`thumbnail`,`takenTime`,`caption`,`hashtag`,`mimeType`,`duration`,`status`,`encryptStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Item value) {
        // Bind positions are 1-based and follow the column list in the SQL; moving a column there
        // means renumbering every bind after it here.
        statement.bindLong(1, value.getId());
        // Each nullable string goes through bindNull when absent rather than handing null to
        // bindString, so a missing value is stored as SQL NULL.
        if (value.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUserId());
        }
        if (value.getUserName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getUserName());
        }
        if (value.getUserProfileurl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getUserProfileurl());
        }
        if (value.getUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getUrl());
        }
        if (value.getThumbnail() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getThumbnail());
        }
        // takenTime and the four numeric fields after hashtag go straight through bindLong with no
        // null branch.
        statement.bindLong(7, value.getTakenTime());
        if (value.getCaption() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getCaption());
        }
        if (value.getHashtag() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getHashtag());
        }
        statement.bindLong(10, value.getMimeType());
        statement.bindLong(11, value.getDuration());
        statement.bindLong(12, value.getStatus());
        statement.bindLong(13, value.getEncryptStatus());
      }
    };
    this.__deletionAdapterOfItem = new EntityDeletionOrUpdateAdapter<Item>(__db) {
      @Override
      public String createQuery() {
        // Matches only on id, so an Item whose id is not in the table deletes nothing and raises
        // no error.
        return "DELETE FROM `item` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Item value) {
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfItem = new EntityDeletionOrUpdateAdapter<Item>(__db) {
      @Override
      public String createQuery() {
        // Sets all thirteen columns, id included, on the row picked by the WHERE clause; OR ABORT
        // fails the statement on a constraint clash.
        return "UPDATE OR ABORT `item` SET `id` = ?,`userId` = ?,`userName` = ?,`userProfileurl` = ?,`url` = ?,`thumbnail` = ?,`takenTime` = ?,`caption` = ?,`hashtag` = ?,`mimeType` = ?,`duration` = ?,`status` = ?,`encryptStatus` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Item value) {
        statement.bindLong(1, value.getId());
        if (value.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUserId());
        }
        if (value.getUserName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getUserName());
        }
        if (value.getUserProfileurl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getUserProfileurl());
        }
        if (value.getUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getUrl());
        }
        if (value.getThumbnail() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getThumbnail());
        }
        statement.bindLong(7, value.getTakenTime());
        if (value.getCaption() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getCaption());
        }
        if (value.getHashtag() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getHashtag());
        }
        statement.bindLong(10, value.getMimeType());
        statement.bindLong(11, value.getDuration());
        statement.bindLong(12, value.getStatus());
        statement.bindLong(13, value.getEncryptStatus());
        // Position 14 feeds the WHERE clause with the same id written at position 1, so the key
        // never changes through this update: an Item with id 7 rewrites row 7 and leaves it at id
        // 7.
        statement.bindLong(14, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByPostUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose url equals the argument, which can be more than one post.
        final String _query = "DELETE from item where url = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateProfileUrlByName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The new profile url fills the first placeholder and the user name the second, so the
        // method's binds must follow this order, not its parameter order.
        final String _query = "UPDATE item  set userProfileurl =? where userName=?";
        return _query;
      }
    };
  }

  // Inserts all items in one transaction: if any insert aborts, the exception skips
  // setTransactionSuccessful and endTransaction rolls back the rows already inserted in this call.
  // An empty array commits an empty transaction.
  @Override
  public void insertAll(Item... items) {
    // Room's guard against calling this blocking method from inside a suspending transaction; it
    // fails before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfItem.insert(items);
      // Marks the work for commit; reached only when the insert did not throw.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on every path, committing when marked successful and rolling back otherwise.
      __db.endTransaction();
    }
  }

  // Deletes the row with the item's id inside its own transaction; how many rows were removed is
  // not reported.
  @Override
  public void delete(Item item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the row with the item's id in a transaction; an id with no row changes nothing and is
  // not reported.
  @Override
  public void update(Item item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes posts by url through the shared statement instead of building a fresh query each call.
  @Override
  public void deleteByPostUrl(String url) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement; the finally block hands it back so the cached statement
    // stays available for later calls.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPostUrl.acquire();
    // A null url binds NULL, and url = NULL is never true in SQL, so nothing is deleted.
    if (url == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, url);
    }
    // Binding happens before the transaction starts; only the execution runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement is returned even when execution throws.
      __preparedStmtOfDeleteByPostUrl.release(_stmt);
    }
  }

  // Sets userProfileurl on every row whose userName equals name, all in one transaction.
  @Override
  public void updateProfileUrlByName(String name, String profileUrl) {
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProfileUrlByName.acquire();
    // profileUrl is bound to position 1 because it comes first in the SQL, even though it is the
    // second parameter; swapping these binds would write the name into userProfileurl and match
    // rows on the url.
    if (profileUrl == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, profileUrl);
    }
    // A null name matches no row, for the same reason as a null url in deleteByPostUrl.
    if (name == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, name);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateProfileUrlByName.release(_stmt);
    }
  }

  // Returns items with encryptStatus 0, highest id first; a row with encryptStatus 2, for example,
  // shows up neither here nor in getEncryptedAll.
  @Override
  public List<Item> getAll() {
    final String _sql = "SELECT * FROM item  where encryptStatus = 0 ORDER BY id desc";
    // Pooled query object with no argument slots; release in the finally block returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The null second argument means the query cannot be cancelled once started.
    final Cursor _cursor = __db.query(_statement, null);
    try {
      // Column positions are looked up by name once, before the loop, and a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfUserProfileurl = CursorUtil.getColumnIndexOrThrow(_cursor, "userProfileurl");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfTakenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "takenTime");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfHashtag = CursorUtil.getColumnIndexOrThrow(_cursor, "hashtag");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfEncryptStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptStatus");
      // Sized to the row count so the list does not grow while filling; no rows gives an empty
      // list, never null.
      final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Item _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpUserId;
        // Each string column is read through an isNull check, so a NULL in the row reaches the
        // Item as null.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        final String _tmpUserProfileurl;
        if (_cursor.isNull(_cursorIndexOfUserProfileurl)) {
          _tmpUserProfileurl = null;
        } else {
          _tmpUserProfileurl = _cursor.getString(_cursorIndexOfUserProfileurl);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpThumbnail;
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null;
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        }
        final int _tmpTakenTime;
        _tmpTakenTime = _cursor.getInt(_cursorIndexOfTakenTime);
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        final String _tmpHashtag;
        if (_cursor.isNull(_cursorIndexOfHashtag)) {
          _tmpHashtag = null;
        } else {
          _tmpHashtag = _cursor.getString(_cursorIndexOfHashtag);
        }
        final int _tmpMimeType;
        _tmpMimeType = _cursor.getInt(_cursorIndexOfMimeType);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmpEncryptStatus;
        _tmpEncryptStatus = _cursor.getInt(_cursorIndexOfEncryptStatus);
        // Constructor arguments follow the same column order as the insert and update binds.
        _item = new Item(_tmpId,_tmpUserId,_tmpUserName,_tmpUserProfileurl,_tmpUrl,_tmpThumbnail,_tmpTakenTime,_tmpCaption,_tmpHashtag,_tmpMimeType,_tmpDuration,_tmpStatus,_tmpEncryptStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on every path including a failed read.
      _cursor.close();
      _statement.release();
    }
  }

  // Same read as getAll but keeps only rows with encryptStatus 1, so an item moves between the two
  // lists only when an update changes that field.
  @Override
  public List<Item> getEncryptedAll() {
    final String _sql = "SELECT * FROM item  where encryptStatus = 1 ORDER BY id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfUserProfileurl = CursorUtil.getColumnIndexOrThrow(_cursor, "userProfileurl");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfTakenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "takenTime");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfHashtag = CursorUtil.getColumnIndexOrThrow(_cursor, "hashtag");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfEncryptStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptStatus");
      final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Item _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        final String _tmpUserProfileurl;
        if (_cursor.isNull(_cursorIndexOfUserProfileurl)) {
          _tmpUserProfileurl = null;
        } else {
          _tmpUserProfileurl = _cursor.getString(_cursorIndexOfUserProfileurl);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpThumbnail;
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null;
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        }
        final int _tmpTakenTime;
        _tmpTakenTime = _cursor.getInt(_cursorIndexOfTakenTime);
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        final String _tmpHashtag;
        if (_cursor.isNull(_cursorIndexOfHashtag)) {
          _tmpHashtag = null;
        } else {
          _tmpHashtag = _cursor.getString(_cursorIndexOfHashtag);
        }
        final int _tmpMimeType;
        _tmpMimeType = _cursor.getInt(_cursorIndexOfMimeType);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmpEncryptStatus;
        _tmpEncryptStatus = _cursor.getInt(_cursorIndexOfEncryptStatus);
        _item = new Item(_tmpId,_tmpUserId,_tmpUserName,_tmpUserProfileurl,_tmpUrl,_tmpThumbnail,_tmpTakenTime,_tmpCaption,_tmpHashtag,_tmpMimeType,_tmpDuration,_tmpStatus,_tmpEncryptStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Item> getPostByurl(String url) {
    final String _sql = "SELECT * FROM item where url = ? order by id desc";
    // One argument slot, for the url placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null url binds NULL and yields an empty list, because url = NULL matches no row.
    if (url == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfUserProfileurl = CursorUtil.getColumnIndexOrThrow(_cursor, "userProfileurl");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfTakenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "takenTime");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfHashtag = CursorUtil.getColumnIndexOrThrow(_cursor, "hashtag");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfEncryptStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptStatus");
      // Rows are added in cursor order, so the descending id order from the SQL carries into the
      // list.
      final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Item _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        final String _tmpUserProfileurl;
        if (_cursor.isNull(_cursorIndexOfUserProfileurl)) {
          _tmpUserProfileurl = null;
        } else {
          _tmpUserProfileurl = _cursor.getString(_cursorIndexOfUserProfileurl);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpThumbnail;
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null;
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        }
        final int _tmpTakenTime;
        _tmpTakenTime = _cursor.getInt(_cursorIndexOfTakenTime);
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        final String _tmpHashtag;
        if (_cursor.isNull(_cursorIndexOfHashtag)) {
          _tmpHashtag = null;
        } else {
          _tmpHashtag = _cursor.getString(_cursorIndexOfHashtag);
        }
        final int _tmpMimeType;
        _tmpMimeType = _cursor.getInt(_cursorIndexOfMimeType);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmpEncryptStatus;
        _tmpEncryptStatus = _cursor.getInt(_cursorIndexOfEncryptStatus);
        _item = new Item(_tmpId,_tmpUserId,_tmpUserName,_tmpUserProfileurl,_tmpUrl,_tmpThumbnail,_tmpTakenTime,_tmpCaption,_tmpHashtag,_tmpMimeType,_tmpDuration,_tmpStatus,_tmpEncryptStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports no type converters: every column binds and reads as a plain string or number.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
