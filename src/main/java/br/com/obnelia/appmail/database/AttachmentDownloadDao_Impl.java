/*
 * Persists AttachmentDownload rows through Room, keyed by attachmentId, with lookups by attachment
 * id or by requestId. The constructor prepares an insert adapter, an update adapter and two shared
 * DELETE statements on one RoomDatabase. Each write method wraps its statement in a transaction
 * that commits only when the statement returns normally. Reads compile a pooled query per call,
 * map cursor rows into AttachmentDownload objects, and close the cursor and release the query in a
 * finally block. all skips rows without a path, and remove(List) builds its own IN statement sized
 * to the list.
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
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AttachmentDownloadDao_Impl implements AttachmentDownloadDao {
  // Database shared by every adapter and statement below, and the source of each write's
  // transaction.
  private final RoomDatabase __db;

  // Insert adapter used only by add.
  private final EntityInsertionAdapter<AttachmentDownload> __insertionAdapterOfAttachmentDownload;

  // Update adapter used only by update.
  private final EntityDeletionOrUpdateAdapter<AttachmentDownload> __updateAdapterOfAttachmentDownload;

  // Single-id DELETE statement used by remove(String); the caller binds parameter 1 on each use.
  private final SharedSQLiteStatement __preparedStmtOfRemove;

  // Whole-table DELETE statement used by clearAll.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public AttachmentDownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a clash on a unique key replaces the stored row instead of throwing.
    // Re-adding an attachmentId therefore overwrites its filename, path and requestId when that
    // column is the key.
    this.__insertionAdapterOfAttachmentDownload = new EntityInsertionAdapter<AttachmentDownload>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AttachmentDownload` (`attachmentId`,`filename`,`mediaType`,`path`,`requestId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AttachmentDownload value) {
        if (value.getAttachmentId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAttachmentId());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFilename());
        }
        if (value.getMediaType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMediaType());
        }
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        // A null requestId is stored as NULL. getByRequestId can never find such a row, because it
        // always binds a real long.
        if (value.getRequestId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getRequestId());
        }
      }
    };
    // Rewrites all columns of the row whose attachmentId matches. With no match, nothing changes
    // and no error is raised.
    this.__updateAdapterOfAttachmentDownload = new EntityDeletionOrUpdateAdapter<AttachmentDownload>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `AttachmentDownload` SET `attachmentId` = ?,`filename` = ?,`mediaType` = ?,`path` = ?,`requestId` = ? WHERE `attachmentId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AttachmentDownload value) {
        if (value.getAttachmentId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAttachmentId());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFilename());
        }
        if (value.getMediaType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMediaType());
        }
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        if (value.getRequestId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getRequestId());
        }
        // Parameter 6 is the WHERE key, bound from the same attachmentId as parameter 1, so the
        // update cannot move a row to another id.
        if (value.getAttachmentId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAttachmentId());
        }
      }
    };
    this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AttachmentDownload WHERE attachmentId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AttachmentDownload";
        return _query;
      }
    };
  }

  // Empty because every field maps directly to an SQLite type.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void add(final AttachmentDownload download) {
    // Blocking call; Room rejects it from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAttachmentDownload.insert(download);
      // Commits only if insert returned normally; otherwise endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AttachmentDownload> all() {
    // Only rows whose path is set are listed. A record added with a null path is left out here,
    // although get still finds it by id.
    final String _sql = "SELECT * FROM AttachmentDownload WHERE path IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentId");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
      // Sized from the row count. An empty result gives an empty list, never null.
      final List<AttachmentDownload> _result = new ArrayList<AttachmentDownload>(_cursor.getCount());
      // Starting before the first row, moveToNext visits each row once in cursor order.
      while(_cursor.moveToNext()) {
        final AttachmentDownload _item;
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final String _tmpMediaType;
        if (_cursor.isNull(_cursorIndexOfMediaType)) {
          _tmpMediaType = null;
        } else {
          _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final Long _tmpRequestId;
        if (_cursor.isNull(_cursorIndexOfRequestId)) {
          _tmpRequestId = null;
        } else {
          _tmpRequestId = _cursor.getLong(_cursorIndexOfRequestId);
        }
        _item = new AttachmentDownload(_tmpAttachmentId,_tmpFilename,_tmpMediaType,_tmpPath,_tmpRequestId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired outside the transaction and released in finally, after
    // endTransaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row; an empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public AttachmentDownload get(final String attachmentId) {
    // Fetches at most one download by attachmentId, or null when none matches.
    final String _sql = "SELECT * FROM AttachmentDownload WHERE attachmentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, and attachmentId = NULL is never true in SQL, so get(null)
    // returns null.
    if (attachmentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, attachmentId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Name-based lookup throws if a column is missing, instead of silently reading a wrong
      // index.
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentId");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
      final AttachmentDownload _result;
      // Only the first row is mapped; no row gives null.
      if (_cursor.moveToFirst()) {
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final String _tmpMediaType;
        if (_cursor.isNull(_cursorIndexOfMediaType)) {
          _tmpMediaType = null;
        } else {
          _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final Long _tmpRequestId;
        if (_cursor.isNull(_cursorIndexOfRequestId)) {
          _tmpRequestId = null;
        } else {
          _tmpRequestId = _cursor.getLong(_cursorIndexOfRequestId);
        }
        _result = new AttachmentDownload(_tmpAttachmentId,_tmpFilename,_tmpMediaType,_tmpPath,_tmpRequestId);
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
  public AttachmentDownload getByRequestId(final long requestId) {
    // Finds a download by requestId. If several rows share that requestId, only the first row the
    // cursor yields is returned, and the query has no ORDER BY to fix which one that is.
    final String _sql = "SELECT * FROM AttachmentDownload WHERE requestId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The primitive long is always bound as a number, never NULL.
    _statement.bindLong(_argIndex, requestId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentId");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
      final AttachmentDownload _result;
      if (_cursor.moveToFirst()) {
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final String _tmpMediaType;
        if (_cursor.isNull(_cursorIndexOfMediaType)) {
          _tmpMediaType = null;
        } else {
          _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final Long _tmpRequestId;
        if (_cursor.isNull(_cursorIndexOfRequestId)) {
          _tmpRequestId = null;
        } else {
          _tmpRequestId = _cursor.getLong(_cursorIndexOfRequestId);
        }
        _result = new AttachmentDownload(_tmpAttachmentId,_tmpFilename,_tmpMediaType,_tmpPath,_tmpRequestId);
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
  public void remove(final String attachmentId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired first and must be released in the finally block below so
    // later removes can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so remove(null) deletes nothing.
    if (attachmentId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, attachmentId);
    }
    __db.beginTransaction();
    try {
      // Deletes the row with this id if it exists; an absent id deletes nothing and is not an
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement returns to the pool whether or not the
      // delete succeeded.
      __preparedStmtOfRemove.release(_stmt);
    }
  }

  @Override
  public void update(final AttachmentDownload download) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this object; its returned row count is not used, so an
      // unmatched id passes silently.
      __updateAdapterOfAttachmentDownload.handle(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(final List<String> attachmentIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM AttachmentDownload WHERE attachmentId IN (");
    // one placeholder per id
    final int _inputSize = attachmentIds.size();
    // For ids ["a","b","c"], the size is 3 and the SQL becomes DELETE FROM AttachmentDownload
    // WHERE attachmentId IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // A fresh statement is compiled on each call because the placeholder count changes with the
    // list size, so one fixed shared statement cannot serve here.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Binds each id to the next placeholder, starting at 1 and in list order. A null element binds
    // NULL, which matches no row; a duplicate id just matches the same row twice.
    for (String _item : attachmentIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The whole IN delete runs in one transaction, so either all listed rows are removed or, on
    // failure, none are.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
