/*
 * Persists outbox MailSend rows through Room. The constructor prepares an insert adapter, an
 * id-based delete adapter and two reusable DELETE statements, all against one RoomDatabase. Each
 * write runs in a transaction of its own, while reads bind their arguments into a pooled
 * RoomSQLiteQuery, map cursor columns by name into MailSend objects and release everything in
 * finally. remoteUid is not a constructor argument of MailSend, so both readers set it after
 * building each object. All methods block and refuse to run inside a suspending transaction.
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

/**
 * Room DAO for MailSend rows (the outbox), written in the form of the other generated DAOs.
 */
public final class MailSendDao_Impl implements MailSendDao {
  /**
   * The single database behind every statement and transaction in this DAO.
   */
  private final RoomDatabase __db;

  /**
   * Used by add; with INSERT OR ABORT a conflicting id throws and rolls back the transaction
   * instead of replacing the stored row.
   */
  private final EntityInsertionAdapter<MailSend> __insertionAdapterOfMailSend;

  /**
   * Used by remove; it matches on id alone, so a MailSend with a null id deletes nothing.
   */
  private final EntityDeletionOrUpdateAdapter<MailSend> __deletionAdapterOfMailSend;

  /**
   * Compiled statement reused by clearAll; each acquire is paired with a release in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  /**
   * Reused by clear, with the account email bound to its one placeholder.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public MailSendDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMailSend = new EntityInsertionAdapter<MailSend>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `MailSend` (`id`,`referenceId`,`email`,`jsonMail`,`pathMail`,`remoteUid`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailSend value) {
        // A null id is bound as NULL, which leaves the stored id to the table's own column rules;
        // add then returns the rowid that SQLite reports.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        // referenceId and remoteUid are nullable Longs and are stored as NULL when unset.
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
    this.__deletionAdapterOfMailSend = new EntityDeletionOrUpdateAdapter<MailSend>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MailSend` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailSend value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MailSend";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MailSend WHERE email = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * The returned rowid comes from insertAndReturnId and is committed only once
   * setTransactionSuccessful runs; on a constraint failure the call throws and nothing is stored.
   */
  @Override
  public Long add(MailSend data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfMailSend.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every outbox row of one account, and a null email matches no row; execute() is used,
   * so no count of deleted rows is produced.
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
      _stmt.execute();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Empties the outbox for all accounts; the statement goes back to its shared slot in finally
   * even if the delete throws.
   */
  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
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

  /**
   * Number of queued rows for one account, for example 0 when the account has nothing queued or
   * when email is null; count(*) always yields one row, so the fallback 0 is only for an empty
   * cursor.
   */
  @Override
  public int count(final String email) {
    final String _sql = "SELECT count(*) FROM MailSend WHERE email = ?";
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

  /**
   * Looks a row up by its id and returns null when no row has that id.
   */
  @Override
  public MailSend get(final long id) {
    final String _sql = "SELECT * FROM MailSend WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceId");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfJsonMail = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonMail");
      final int _cursorIndexOfPathMail = CursorUtil.getColumnIndexOrThrow(_cursor, "pathMail");
      final int _cursorIndexOfRemoteUid = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUid");
      final MailSend _result;
      // Only the first row is mapped; any further rows with the same id would not be read.
      if (_cursor.moveToFirst()) {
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
        // MailSend's constructor takes five values, so remoteUid has to be set afterwards or the
        // copy that is read back would lose it.
        _result = new MailSend(_tmpId,_tmpReferenceId,_tmpEmail,_tmpJsonMail,_tmpPathMail);
        _result.setRemoteUid(_tmpRemoteUid);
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
   * Returns every queued row of one account, in no defined order because there is no ORDER BY;
   * when none match the result is an empty list, never null.
   */
  @Override
  public List<MailSend> getList(final String email) {
    final String _sql = "SELECT * FROM MailSend WHERE email = ?";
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
      final List<MailSend> _result = new ArrayList<MailSend>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MailSend _item;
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
        _item = new MailSend(_tmpId,_tmpReferenceId,_tmpEmail,_tmpJsonMail,_tmpPathMail);
        _item.setRemoteUid(_tmpRemoteUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes by id; the affected-row count from handle is dropped, so a row that is already gone is
   * passed over without an error.
   */
  @Override
  public void remove(MailSend data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMailSend.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Lists every outbox id across all accounts, unordered; it reads column 0 because the query
   * selects only id.
   */
  @Override
  public List<Long> getListId() {
    final String _sql = "SELECT id FROM MailSend";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        // A NULL id comes back as a null element rather than being skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
