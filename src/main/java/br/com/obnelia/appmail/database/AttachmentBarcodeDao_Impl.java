/*
 * Stores and reads AttachmentBarcode rows through Room, keyed by attachmentId. The constructor
 * builds three reusable pieces on the same RoomDatabase: an insert adapter, an update adapter and
 * a shared DELETE statement. add, update and clearAll each run one of them inside their own
 * transaction. get compiles a pooled query per call and maps the first matching row back into an
 * AttachmentBarcode. Nullable fields round-trip as SQL NULL in both directions, and isAnswered
 * lives in an integer column.
 */
package br.com.obnelia.appmail.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AttachmentBarcodeDao_Impl implements AttachmentBarcodeDao {
  // Database that every adapter and statement below is tied to; it also supplies the transaction
  // each write runs in.
  private final RoomDatabase __db;

  // Insert adapter used only by add; it keeps its INSERT statement for reuse across calls.
  private final EntityInsertionAdapter<AttachmentBarcode> __insertionAdapterOfAttachmentBarcode;

  // Update adapter used only by update.
  private final EntityDeletionOrUpdateAdapter<AttachmentBarcode> __updateAdapterOfAttachmentBarcode;

  // DELETE statement used only by clearAll; each use must acquire it and release it afterwards so
  // later calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public AttachmentBarcodeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a row that clashes with an existing unique key replaces the old row
    // instead of throwing. For example, a second add with the same attachmentId overwrites the
    // first when that column is the key.
    this.__insertionAdapterOfAttachmentBarcode = new EntityInsertionAdapter<AttachmentBarcode>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AttachmentBarcode` (`attachmentId`,`type`,`value`,`date`,`barcode`,`barcodeDigitable`,`isAnswered`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AttachmentBarcode value) {
        if (value.getAttachmentId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAttachmentId());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getType());
        }
        if (value.getValue() == null) {
          stmt.bindNull(3);
        } else {
          // The value is bound as a double, and get reads this column back with getFloat into a
          // Float.
          stmt.bindDouble(3, value.getValue());
        }
        if (value.getDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDate());
        }
        if (value.getBarcode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBarcode());
        }
        if (value.getBarcodeDigitable() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBarcodeDigitable());
        }
        // the boolean is stored as 0/1
        final Integer _tmp;
        if (value.isAnswered() == null) {
          _tmp = null;
        } else {
          // A null flag leaves _tmp null, so column 7 gets NULL rather than 0 and "not set" stays
          // distinct from false.
          _tmp = value.isAnswered() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
      }
    };
    // UPDATE OR ABORT rewrites every column of the row whose attachmentId matches. If no row
    // matches, nothing changes and no error is raised; a constraint clash aborts the statement.
    this.__updateAdapterOfAttachmentBarcode = new EntityDeletionOrUpdateAdapter<AttachmentBarcode>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `AttachmentBarcode` SET `attachmentId` = ?,`type` = ?,`value` = ?,`date` = ?,`barcode` = ?,`barcodeDigitable` = ?,`isAnswered` = ? WHERE `attachmentId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AttachmentBarcode value) {
        if (value.getAttachmentId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAttachmentId());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getType());
        }
        if (value.getValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getValue());
        }
        if (value.getDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDate());
        }
        if (value.getBarcode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBarcode());
        }
        if (value.getBarcodeDigitable() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBarcodeDigitable());
        }
        final Integer _tmp;
        if (value.isAnswered() == null) {
          _tmp = null;
        } else {
          _tmp = value.isAnswered() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        // Parameter 8 is the WHERE key, so attachmentId is bound twice: once as the new value and
        // once to find the row. Both bindings come from the same object, so an update never moves
        // a row to another id.
        if (value.getAttachmentId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAttachmentId());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AttachmentBarcode";
        return _query;
      }
    };
  }

  // Empty because every field maps directly to an SQLite type without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void add(final AttachmentBarcode barcode) {
    // Room rejects this blocking call if it is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAttachmentBarcode.insert(barcode);
      // Marking success before endTransaction makes the insert commit. If insert throws, this line
      // is skipped and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in the finally block,
    // so it goes back even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row; an already empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public AttachmentBarcode get(final String attachmentId) {
    // Looks up at most one barcode by attachmentId and returns null when nothing matches.
    final String _sql = "SELECT * FROM AttachmentBarcode WHERE attachmentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL. In SQL, attachmentId = NULL is never true, so get(null) returns
    // null.
    if (attachmentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, attachmentId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name, so a column missing from the table throws here
      // instead of reading the wrong field.
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode");
      final int _cursorIndexOfBarcodeDigitable = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeDigitable");
      final int _cursorIndexOfIsAnswered = CursorUtil.getColumnIndexOrThrow(_cursor, "isAnswered");
      final AttachmentBarcode _result;
      // Only the first row is mapped; an empty cursor yields a null result.
      if (_cursor.moveToFirst()) {
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        final Float _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
        }
        final Long _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        }
        final String _tmpBarcode;
        if (_cursor.isNull(_cursorIndexOfBarcode)) {
          _tmpBarcode = null;
        } else {
          _tmpBarcode = _cursor.getString(_cursorIndexOfBarcode);
        }
        final String _tmpBarcodeDigitable;
        if (_cursor.isNull(_cursorIndexOfBarcodeDigitable)) {
          _tmpBarcodeDigitable = null;
        } else {
          _tmpBarcodeDigitable = _cursor.getString(_cursorIndexOfBarcodeDigitable);
        }
        final Boolean _tmpIsAnswered;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsAnswered)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsAnswered);
        }
        if (_tmp == null) {
          _tmpIsAnswered = null;
        } else {
          // Any nonzero integer maps to true, so a stored 1, or even 2, reads as true and 0 reads
          // as false; NULL stays null.
          _tmpIsAnswered = _tmp != 0;
        }
        _result = new AttachmentBarcode(_tmpAttachmentId,_tmpType,_tmpValue,_tmpDate,_tmpBarcode,_tmpBarcodeDigitable,_tmpIsAnswered);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws, which returns
      // the query object for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final AttachmentBarcode barcode) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one object. The affected-row count it returns is not used,
      // so an attachmentId with no row passes silently.
      __updateAdapterOfAttachmentBarcode.handle(barcode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
