/*
 * Implements MailDraftDao on a Room database, storing drafts in the MailDraft table, deleted and
 * updated by id and grouped by the email column. The constructor builds the insert, delete and
 * update adapters and the two shared delete statements once. Write methods run them inside a
 * transaction that commits only when no exception is thrown. Reads bind a pooled query, turn each
 * cursor row into a MailDraft whose Long and String fields may be null, and release cursor and
 * query in finally blocks.
 */
package br.com.obnelia.appmail.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class MailDraftDao_Impl implements MailDraftDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MailDraft> __insertionAdapterOfMailDraft;

  private final EntityDeletionOrUpdateAdapter<MailDraft> __deletionAdapterOfMailDraft;

  private final EntityDeletionOrUpdateAdapter<MailDraft> __updateAdapterOfMailDraft;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public MailDraftDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMailDraft = new EntityInsertionAdapter<MailDraft>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means inserting a draft whose key already exists throws a constraint error
        // instead of replacing the row, unlike the contact insert.
        return "INSERT OR ABORT INTO `MailDraft` (`id`,`referenceId`,`email`,`jsonMail`,`pathMail`,`remoteUid`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailDraft value) {
        // Null id, referenceId and remoteUid are bound as SQL NULL, and non-null Long values are
        // unboxed into bindLong. Positions follow the column order of the INSERT.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getReferenceId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, value.getReferenceId());
        }
        if (value.getEmail() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getEmail());
        }
        if (value.getJsonMail() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getJsonMail());
        }
        if (value.getPathMail() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getPathMail());
        }
        if (value.getRemoteUid() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getRemoteUid());
        }
      }
    };
    this.__deletionAdapterOfMailDraft = new EntityDeletionOrUpdateAdapter<MailDraft>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only. A draft whose id is null matches nothing, since id = NULL is never
        // true.
        return "DELETE FROM `MailDraft` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailDraft value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfMailDraft = new EntityDeletionOrUpdateAdapter<MailDraft>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column of the row whose id equals the draft's id. Because position 7
        // repeats that same id, update cannot move a draft to a different id.
        return "UPDATE OR ABORT `MailDraft` SET `id` = ?,`referenceId` = ?,`email` = ?,`jsonMail` = ?,`pathMail` = ?,`remoteUid` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailDraft value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getReferenceId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, value.getReferenceId());
        }
        if (value.getEmail() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getEmail());
        }
        if (value.getJsonMail() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getJsonMail());
        }
        if (value.getPathMail() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getPathMail());
        }
        if (value.getRemoteUid() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getRemoteUid());
        }
        // The seventh placeholder is the WHERE key and must stay last to match createQuery.
        if (value.getId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, value.getId());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MailDraft";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes all drafts stored under one email. A null email binds NULL and deletes nothing.
        final String _query = "DELETE FROM MailDraft WHERE email = ?";
        return _query;
      }
    };
  }

  /**
   * Reports that none of the queries here need type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Long add(MailDraft data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the new draft. On a conflict, the insert throws
      // before setTransactionSuccessful runs, so endTransaction rolls back.
      final Long _result = __insertionAdapterOfMailDraft.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear(final String email) {
    __db.assertNotSuspendingTransaction();
    // Acquired and bound before the transaction begins, and released in finally so the shared
    // statement is free for the next call even if execute throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    int _argIndex = 1;
    if (email == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, email);
    }
    __db.beginTransaction();
    try {
      _stmt.execute();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // Removes every draft of every email in one transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.execute();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public int count(final String email) {
    // count(*) always yields one row, so the 0 fallback only covers an empty cursor. For example,
    // two drafts under the email return 2.
    final String _sql = "SELECT count(*) FROM MailDraft WHERE email = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly rather than copied into memory, and no cancellation signal is
    // passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MailDraft get(final long id) {
    final String _sql = "SELECT * FROM MailDraft WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is a primitive long, so it is bound directly with no null branch. For example, get(5)
    // reads the row whose id is 5, or returns null if there is none.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, and the lookup throws if the result lacks any
      // of them.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceId");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfJsonMail = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonMail");
      final int _cursorIndexOfPathMail = CursorUtil.getColumnIndexOrThrow(_cursor, "pathMail");
      final int _cursorIndexOfRemoteUid = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUid");
      final MailDraft _result;
      if (_cursor.moveToFirst()) {
        // Each nullable column maps to null rather than 0 or an empty string, so callers must
        // check every Long and String field of the result.
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpReferenceId;
        if (_cursor.isNull(_cursorIndexOfReferenceId)) {
          _tmpReferenceId = null;
        } else {
          _tmpReferenceId = _cursor.getLong(_cursorIndexOfReferenceId);
        }
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpJsonMail;
        if (_cursor.isNull(_cursorIndexOfJsonMail)) {
          _tmpJsonMail = null;
        } else {
          _tmpJsonMail = _cursor.getString(_cursorIndexOfJsonMail);
        }
        final String _tmpPathMail;
        if (_cursor.isNull(_cursorIndexOfPathMail)) {
          _tmpPathMail = null;
        } else {
          _tmpPathMail = _cursor.getString(_cursorIndexOfPathMail);
        }
        final Long _tmpRemoteUid;
        if (_cursor.isNull(_cursorIndexOfRemoteUid)) {
          _tmpRemoteUid = null;
        } else {
          _tmpRemoteUid = _cursor.getLong(_cursorIndexOfRemoteUid);
        }
        _result = new MailDraft(_tmpId,_tmpReferenceId,_tmpEmail,_tmpJsonMail,_tmpPathMail,_tmpRemoteUid);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MailDraft> getList(final String email) {
    // Returns an empty list, not null, when the email has no drafts. Without ORDER BY, the order
    // is whatever SQLite yields.
    final String _sql = "SELECT * FROM MailDraft WHERE email = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceId");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfJsonMail = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonMail");
      final int _cursorIndexOfPathMail = CursorUtil.getColumnIndexOrThrow(_cursor, "pathMail");
      final int _cursorIndexOfRemoteUid = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUid");
      // Presized to the row count so adding each mapped draft does not grow the list.
      final List<MailDraft> _result = new ArrayList<MailDraft>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MailDraft _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpReferenceId;
        if (_cursor.isNull(_cursorIndexOfReferenceId)) {
          _tmpReferenceId = null;
        } else {
          _tmpReferenceId = _cursor.getLong(_cursorIndexOfReferenceId);
        }
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpJsonMail;
        if (_cursor.isNull(_cursorIndexOfJsonMail)) {
          _tmpJsonMail = null;
        } else {
          _tmpJsonMail = _cursor.getString(_cursorIndexOfJsonMail);
        }
        final String _tmpPathMail;
        if (_cursor.isNull(_cursorIndexOfPathMail)) {
          _tmpPathMail = null;
        } else {
          _tmpPathMail = _cursor.getString(_cursorIndexOfPathMail);
        }
        final Long _tmpRemoteUid;
        if (_cursor.isNull(_cursorIndexOfRemoteUid)) {
          _tmpRemoteUid = null;
        } else {
          _tmpRemoteUid = _cursor.getLong(_cursorIndexOfRemoteUid);
        }
        _item = new MailDraft(_tmpId,_tmpReferenceId,_tmpEmail,_tmpJsonMail,_tmpPathMail,_tmpRemoteUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void remove(MailDraft data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by the draft's id alone; its other fields are ignored.
      __deletionAdapterOfMailDraft.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(MailDraft data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Changes nothing, and raises nothing, if no row has this draft's id.
      __updateAdapterOfMailDraft.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
