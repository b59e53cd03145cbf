/*
 * Stores and reads MailRead rows through Room. The constructor builds one insert, one delete and
 * one update adapter plus two reusable DELETE statements, all bound to the same RoomDatabase, and
 * each write method runs its statement inside a transaction of its own. Reads take a pooled
 * RoomSQLiteQuery, bind the key values in order, turn cursor rows into MailRead objects by looking
 * columns up by name, and close the cursor and release the query in finally. Every method is
 * blocking and refuses to run inside a suspending transaction.
 */
package br.com.obnelia.appmail.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for MailRead rows, keyed by account email, folder and uid, written in the form of the
 * other generated DAOs.
 */
public final class MailReadDao_Impl implements MailReadDao {
  /**
   * The one database that every adapter, shared statement and transaction in this DAO works
   * against.
   */
  private final RoomDatabase __db;

  /**
   * Used only by add; it binds all six columns in the order of its column list, and with INSERT OR
   * REPLACE a conflicting stored row is replaced rather than the insert failing.
   */
  private final EntityInsertionAdapter<MailRead> __insertionAdapterOfMailRead;

  /**
   * Used only by remove; it matches a row by email, folder and uid alone, so the other fields of
   * the passed MailRead play no part.
   */
  private final EntityDeletionOrUpdateAdapter<MailRead> __deletionAdapterOfMailRead;

  /**
   * Used only by update; the WHERE values come from the same object as the new values, so it can
   * rewrite the other columns but never move a row to a different key.
   */
  private final EntityDeletionOrUpdateAdapter<MailRead> __updateAdapterOfMailRead;

  /**
   * Compiled statement reused by clearAll; every acquire must be paired with a release so the next
   * caller can take it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  /**
   * Reused by clear, with the account email bound to its single placeholder.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public MailReadDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMailRead = new EntityInsertionAdapter<MailRead>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MailRead` (`email`,`folder`,`uid`,`jsonMailCompress`,`dateTimeMillis`,`pathMail`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailRead value) {
        // A null email or folder is stored as SQL NULL; because NULL = NULL is not true in SQL,
        // lookups and deletes keyed on that value will not match such a row.
        if (value.getEmail() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEmail());
        }
        if (value.getFolder() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFolder());
        }
        // uid and dateTimeMillis are primitives, so they are always bound and are never NULL.
        statement.bindLong(3, value.getUid());
        if (value.getJsonMailCompress() == null) {
          statement.bindNull(4);
        } else {
          // jsonMailCompress is the only binary column and is bound as a BLOB.
          statement.bindBlob(4, value.getJsonMailCompress());
        }
        statement.bindLong(5, value.getDateTimeMillis());
        if (value.getPathMail() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getPathMail());
        }
      }
    };
    this.__deletionAdapterOfMailRead = new EntityDeletionOrUpdateAdapter<MailRead>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MailRead` WHERE `email` = ? AND `folder` = ? AND `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailRead value) {
        if (value.getEmail() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEmail());
        }
        if (value.getFolder() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFolder());
        }
        statement.bindLong(3, value.getUid());
      }
    };
    this.__updateAdapterOfMailRead = new EntityDeletionOrUpdateAdapter<MailRead>(__db) {
      @Override
      public String createQuery() {
        // With UPDATE OR ABORT a constraint violation stops this statement and throws; an update
        // that matches no row changes nothing and raises no error.
        return "UPDATE OR ABORT `MailRead` SET `email` = ?,`folder` = ?,`uid` = ?,`jsonMailCompress` = ?,`dateTimeMillis` = ?,`pathMail` = ? WHERE `email` = ? AND `folder` = ? AND `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailRead value) {
        if (value.getEmail() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEmail());
        }
        if (value.getFolder() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFolder());
        }
        statement.bindLong(3, value.getUid());
        if (value.getJsonMailCompress() == null) {
          statement.bindNull(4);
        } else {
          statement.bindBlob(4, value.getJsonMailCompress());
        }
        statement.bindLong(5, value.getDateTimeMillis());
        if (value.getPathMail() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getPathMail());
        }
        // Parameters 7 to 9 bind the same email, folder and uid again for the WHERE clause; for
        // example, a MailRead for folder INBOX and uid 42 rewrites only the row already stored
        // under INBOX and 42.
        if (value.getEmail() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getEmail());
        }
        if (value.getFolder() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getFolder());
        }
        statement.bindLong(9, value.getUid());
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MailRead";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MailRead WHERE email = ?";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed, because every column maps directly to a String, int, long or
   * byte[].
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Runs the insert in a transaction of its own: if binding or executing throws,
   * setTransactionSuccessful is skipped and endTransaction in finally rolls the work back.
   */
  @Override
  public void add(MailRead data) {
    // Throws when called from within a suspending Room transaction, where a blocking transaction
    // like this one is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMailRead.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * When no row matches there is no error; handle reports zero affected rows, and that count is
   * dropped here.
   */
  @Override
  public void remove(MailRead data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMailRead.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The count of changed rows from handle is dropped, so a MailRead whose key is not stored leaves
   * the table as it was without any error.
   */
  @Override
  public void update(MailRead data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMailRead.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the table for every account at once. The statement is acquired before the transaction
   * and released after it ends, so the shared compiled statement is handed back even when the
   * delete throws.
   */
  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  /**
   * Deletes every row of one account across all its folders; a null email binds NULL and so
   * deletes nothing.
   */
  @Override
  public void clear(final String email) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    int _argIndex = 1;
    if (email == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, email);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Returns the row that matches all three keys, or null when none does; a null email or folder
   * never matches anything.
   */
  @Override
  public MailRead get(final String email, final String folder, final int uid) {
    final String _sql = "SELECT * FROM MailRead WHERE email = ? AND folder = ? AND uid = ?";
    // Pooled query with three argument slots; it must be released after use, which happens in
    // finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 2;
    if (folder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folder);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, because the code cannot rely on the column order that SELECT *
      // returns; a missing column makes this throw.
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfJsonMailCompress = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonMailCompress");
      final int _cursorIndexOfDateTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimeMillis");
      final int _cursorIndexOfPathMail = CursorUtil.getColumnIndexOrThrow(_cursor, "pathMail");
      final MailRead _result;
      // moveToFirst returns false on an empty result, which leads to null; only the first matching
      // row is ever read.
      if (_cursor.moveToFirst()) {
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpFolder;
        if (_cursor.isNull(_cursorIndexOfFolder)) {
          _tmpFolder = null;
        } else {
          _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
        }
        final int _tmpUid;
        // uid is read back as an int, matching the int that get and count bind.
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        final byte[] _tmpJsonMailCompress;
        if (_cursor.isNull(_cursorIndexOfJsonMailCompress)) {
          _tmpJsonMailCompress = null;
        } else {
          _tmpJsonMailCompress = _cursor.getBlob(_cursorIndexOfJsonMailCompress);
        }
        final long _tmpDateTimeMillis;
        _tmpDateTimeMillis = _cursor.getLong(_cursorIndexOfDateTimeMillis);
        final String _tmpPathMail;
        if (_cursor.isNull(_cursorIndexOfPathMail)) {
          _tmpPathMail = null;
        } else {
          _tmpPathMail = _cursor.getString(_cursorIndexOfPathMail);
        }
        // The values are passed by position, so their order must follow MailRead's constructor.
        _result = new MailRead(_tmpEmail,_tmpFolder,_tmpUid,_tmpJsonMailCompress,_tmpDateTimeMillis,_tmpPathMail);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the rows with exactly this key; count(*) always yields one row, so for a mail that is
   * not stored the result is 0.
   */
  @Override
  public int count(final String email, final String folder, final int uid) {
    final String _sql = "SELECT count(*) FROM MailRead WHERE email = ? AND folder = ? AND uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 2;
    if (folder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folder);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Only reached if the cursor is empty, which a count(*) query does not produce.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rows strictly older than the cutoff, in no defined order because there is no ORDER
   * BY. With a cutoff of 1000, a row at 999 is returned and a row at 1000 is not. An empty result
   * gives an empty list, never null.
   */
  @Override
  public List<MailRead> getPrevious(final long dateTimeMillis) {
    final String _sql = "SELECT * FROM MailRead WHERE dateTimeMillis < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dateTimeMillis);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfJsonMailCompress = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonMailCompress");
      final int _cursorIndexOfDateTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimeMillis");
      final int _cursorIndexOfPathMail = CursorUtil.getColumnIndexOrThrow(_cursor, "pathMail");
      // Sized to the row count up front, so adding each row never has to grow the list.
      final List<MailRead> _result = new ArrayList<MailRead>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row exactly once.
      while(_cursor.moveToNext()) {
        final MailRead _item;
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpFolder;
        if (_cursor.isNull(_cursorIndexOfFolder)) {
          _tmpFolder = null;
        } else {
          _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
        }
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        final byte[] _tmpJsonMailCompress;
        if (_cursor.isNull(_cursorIndexOfJsonMailCompress)) {
          _tmpJsonMailCompress = null;
        } else {
          _tmpJsonMailCompress = _cursor.getBlob(_cursorIndexOfJsonMailCompress);
        }
        final long _tmpDateTimeMillis;
        _tmpDateTimeMillis = _cursor.getLong(_cursorIndexOfDateTimeMillis);
        final String _tmpPathMail;
        if (_cursor.isNull(_cursorIndexOfPathMail)) {
          _tmpPathMail = null;
        } else {
          _tmpPathMail = _cursor.getString(_cursorIndexOfPathMail);
        }
        _item = new MailRead(_tmpEmail,_tmpFolder,_tmpUid,_tmpJsonMailCompress,_tmpDateTimeMillis,_tmpPathMail);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
