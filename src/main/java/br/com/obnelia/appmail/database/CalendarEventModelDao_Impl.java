/*
 * Stores and reads calendar events in a SQLite table through the Room library, identifying a row
 * in SQL by the pair of uid and email. Writes bind the twelve model fields to numbered
 * placeholders in column order, with nullable fields bound as SQL NULL. Each write runs inside a
 * transaction that commits only if the statement finishes without throwing. Reads bind their
 * arguments into a pooled query, look up column indexes by name, and rebuild one
 * CalendarEventModel per row with its twelve-argument constructor. The constructor builds all
 * reusable statement holders up front, and the methods share them across calls.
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

public final class CalendarEventModelDao_Impl implements CalendarEventModelDao {
  /**
   * Database that wraps each write in a transaction and runs each query; it is supplied by whoever
   * constructs this DAO.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter used only by add; its statement replaces a row that clashes on a uniqueness
   * constraint instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCalendarEventModel;

  /**
   * Update adapter used only by update; it finds the target row by uid and email, so a model whose
   * uid or email differs from the stored row updates nothing.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCalendarEventModel;

  /**
   * Holder for the statement that deletes one event by uid and email, shared across calls to
   * delete.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Holder for the statement that empties the whole table, shared across calls to clearAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  /**
   * Holder for the statement that deletes every event of one email, shared across calls to clear.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public CalendarEventModelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The placeholder order in createQuery must match the bind indexes below; adding a column
    // means changing both the column list and every later bind position.
    this.__insertionAdapterOfCalendarEventModel = new EntityInsertionAdapter<CalendarEventModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes add an upsert: a clashing row is deleted and the new one inserted
        // whole, so stored fields are not merged with the new model.
        return "INSERT OR REPLACE INTO `CalendarEventModel` (`uid`,`email`,`name`,`description`,`dateStart`,`dateEnd`,`allDay`,`ruleEnd`,`ruleFrequency`,`ruleFrequencyValue`,`ruleExcludedDates`,`reminder`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarEventModel value) {
        // Nullable strings go through bindNull, because bindString does not accept a null value.
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmail());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        // dateStart and dateEnd are bound directly with no null branch, matching the primitive
        // long read back in get, list and listAll.
        stmt.bindLong(5, value.getDateStart());
        stmt.bindLong(6, value.getDateEnd());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; readers treat any
        // nonzero value as true.
        _tmp = value.getAllDay() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getRuleEnd() == null) {
          stmt.bindNull(8);
        } else {
          // The boxed Long is unboxed only after the null check, so a null never reaches bindLong.
          stmt.bindLong(8, value.getRuleEnd());
        }
        if (value.getRuleFrequency() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRuleFrequency());
        }
        if (value.getRuleFrequencyValue() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRuleFrequencyValue());
        }
        if (value.getRuleExcludedDates() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRuleExcludedDates());
        }
        if (value.getReminder() == null) {
          stmt.bindNull(12);
        } else {
          // The Integer reminder is widened to long for binding; a null reminder is kept as SQL
          // NULL, and listAll relies on that to skip the row.
          stmt.bindLong(12, value.getReminder());
        }
      }
    };
    // Update adapter whose statement rewrites all twelve columns of the row found by uid and
    // email.
    this.__updateAdapterOfCalendarEventModel = new EntityDeletionOrUpdateAdapter<CalendarEventModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw, and update's transaction then rolls back.
        // The SET list also rewrites uid and email with the same values used in WHERE.
        return "UPDATE OR ABORT `CalendarEventModel` SET `uid` = ?,`email` = ?,`name` = ?,`description` = ?,`dateStart` = ?,`dateEnd` = ?,`allDay` = ?,`ruleEnd` = ?,`ruleFrequency` = ?,`ruleFrequencyValue` = ?,`ruleExcludedDates` = ?,`reminder` = ? WHERE `uid` = ? AND `email` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarEventModel value) {
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmail());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        stmt.bindLong(5, value.getDateStart());
        stmt.bindLong(6, value.getDateEnd());
        final int _tmp;
        _tmp = value.getAllDay() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getRuleEnd() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getRuleEnd());
        }
        if (value.getRuleFrequency() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRuleFrequency());
        }
        if (value.getRuleFrequencyValue() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRuleFrequencyValue());
        }
        if (value.getRuleExcludedDates() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRuleExcludedDates());
        }
        if (value.getReminder() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getReminder());
        }
        // Parameters 13 and 14 fill the WHERE clause, repeating uid and email from the model;
        // since SQL NULL never equals anything, a null uid or email matches no row.
        if (value.getUid() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUid());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getEmail());
        }
      }
    };
    // Deletes one event by uid and email; as with update, a null in either argument matches
    // nothing.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CalendarEventModel WHERE uid = ? AND email = ?";
        return _query;
      }
    };
    // Removes every event, whatever its email.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CalendarEventModel";
        return _query;
      }
    };
    // Removes all events of one email account.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CalendarEventModel WHERE email = ?";
        return _query;
      }
    };
  }

  /**
   * Lists the type converters this DAO needs; none are needed, since every column maps to a
   * string, long or integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Long add(final CalendarEventModel event) {
    // Refuses to run inside a coroutine-based transaction, so this blocking call must run on a
    // thread that may wait on the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted row, boxed as Long.
      final Long _result = __insertionAdapterOfCalendarEventModel.insertAndReturnId(event);
      // Marks the transaction for commit; if the insert throws, this is skipped and endTransaction
      // rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Commits or rolls back depending on whether setTransactionSuccessful ran.
      __db.endTransaction();
    }
  }

  @Override
  public void clear(final String email) {
    __db.assertNotSuspendingTransaction();
    // acquire may hand back the statement an earlier call used, so the argument is bound afresh
    // before each execution.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    int _argIndex = 1;
    // A null email binds NULL, and since email = NULL is never true, nothing is deleted.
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
      // Release comes after the transaction ends and returns the statement for reuse; skipping it
      // makes the next acquire compile a new one.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      // Deletes rows for all email accounts in one statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public void delete(final String id, final String email) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // The second placeholder takes email, in the order the DELETE lists its conditions.
    _argIndex = 2;
    if (email == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, email);
    }
    __db.beginTransaction();
    try {
      // The deleted-row count is ignored, so deleting an event that does not exist passes
      // silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public CalendarEventModel get(final String uid, final String email) {
    // The uid and email pair is expected to name at most one row; only the first row returned is
    // read.
    final String _sql = "SELECT * FROM CalendarEventModel WHERE uid = ? AND email = ?";
    // Takes a query object from a pool sized for two arguments; it goes back to the pool in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before any row is read; getColumnIndexOrThrow
      // throws if the table lacks one of these columns.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDateStart = CursorUtil.getColumnIndexOrThrow(_cursor, "dateStart");
      final int _cursorIndexOfDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "dateEnd");
      final int _cursorIndexOfAllDay = CursorUtil.getColumnIndexOrThrow(_cursor, "allDay");
      final int _cursorIndexOfRuleEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleEnd");
      final int _cursorIndexOfRuleFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleFrequency");
      final int _cursorIndexOfRuleFrequencyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleFrequencyValue");
      final int _cursorIndexOfRuleExcludedDates = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleExcludedDates");
      final int _cursorIndexOfReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder");
      final CalendarEventModel _result;
      // No matching row gives null, so callers must handle a missing event.
      if (_cursor.moveToFirst()) {
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final long _tmpDateStart;
        // Read without a null check, matching the primitive long field in the model.
        _tmpDateStart = _cursor.getLong(_cursorIndexOfDateStart);
        final long _tmpDateEnd;
        _tmpDateEnd = _cursor.getLong(_cursorIndexOfDateEnd);
        final boolean _tmpAllDay;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAllDay);
        // Any nonzero stored value maps to true: 1 or 2 give true, 0 gives false.
        _tmpAllDay = _tmp != 0;
        final Long _tmpRuleEnd;
        if (_cursor.isNull(_cursorIndexOfRuleEnd)) {
          _tmpRuleEnd = null;
        } else {
          _tmpRuleEnd = _cursor.getLong(_cursorIndexOfRuleEnd);
        }
        final String _tmpRuleFrequency;
        if (_cursor.isNull(_cursorIndexOfRuleFrequency)) {
          _tmpRuleFrequency = null;
        } else {
          _tmpRuleFrequency = _cursor.getString(_cursorIndexOfRuleFrequency);
        }
        final String _tmpRuleFrequencyValue;
        if (_cursor.isNull(_cursorIndexOfRuleFrequencyValue)) {
          _tmpRuleFrequencyValue = null;
        } else {
          _tmpRuleFrequencyValue = _cursor.getString(_cursorIndexOfRuleFrequencyValue);
        }
        final String _tmpRuleExcludedDates;
        if (_cursor.isNull(_cursorIndexOfRuleExcludedDates)) {
          _tmpRuleExcludedDates = null;
        } else {
          _tmpRuleExcludedDates = _cursor.getString(_cursorIndexOfRuleExcludedDates);
        }
        final Integer _tmpReminder;
        if (_cursor.isNull(_cursorIndexOfReminder)) {
          _tmpReminder = null;
        } else {
          // The int is boxed into Integer, and a stored NULL stays null instead of becoming 0.
          _tmpReminder = _cursor.getInt(_cursorIndexOfReminder);
        }
        // Arguments must follow the constructor's parameter order, which matches the column order
        // of the insert.
        _result = new CalendarEventModel(_tmpUid,_tmpEmail,_tmpName,_tmpDescription,_tmpDateStart,_tmpDateEnd,_tmpAllDay,_tmpRuleEnd,_tmpRuleFrequency,_tmpRuleFrequencyValue,_tmpRuleExcludedDates,_tmpReminder);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query object to its pool even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CalendarEventModel> list(final long dateLimit) {
    // Selects events whose dateStart is at or before dateLimit, across all emails: with dateLimit
    // 1000, dateStart 999 and 1000 are included and 1001 is not. With no ORDER BY, row order is
    // whatever SQLite yields.
    final String _sql = "SELECT * FROM CalendarEventModel WHERE ? >= dateStart";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // dateLimit is primitive, so it is bound without a null branch.
    _statement.bindLong(_argIndex, dateLimit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDateStart = CursorUtil.getColumnIndexOrThrow(_cursor, "dateStart");
      final int _cursorIndexOfDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "dateEnd");
      final int _cursorIndexOfAllDay = CursorUtil.getColumnIndexOrThrow(_cursor, "allDay");
      final int _cursorIndexOfRuleEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleEnd");
      final int _cursorIndexOfRuleFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleFrequency");
      final int _cursorIndexOfRuleFrequencyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleFrequencyValue");
      final int _cursorIndexOfRuleExcludedDates = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleExcludedDates");
      final int _cursorIndexOfReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder");
      // Presizes the list to the row count; no rows give an empty list, not null.
      final List<CalendarEventModel> _result = new ArrayList<CalendarEventModel>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and stops after
      // the last.
      while (_cursor.moveToNext()) {
        final CalendarEventModel _item;
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final long _tmpDateStart;
        _tmpDateStart = _cursor.getLong(_cursorIndexOfDateStart);
        final long _tmpDateEnd;
        _tmpDateEnd = _cursor.getLong(_cursorIndexOfDateEnd);
        final boolean _tmpAllDay;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAllDay);
        _tmpAllDay = _tmp != 0;
        final Long _tmpRuleEnd;
        if (_cursor.isNull(_cursorIndexOfRuleEnd)) {
          _tmpRuleEnd = null;
        } else {
          _tmpRuleEnd = _cursor.getLong(_cursorIndexOfRuleEnd);
        }
        final String _tmpRuleFrequency;
        if (_cursor.isNull(_cursorIndexOfRuleFrequency)) {
          _tmpRuleFrequency = null;
        } else {
          _tmpRuleFrequency = _cursor.getString(_cursorIndexOfRuleFrequency);
        }
        final String _tmpRuleFrequencyValue;
        if (_cursor.isNull(_cursorIndexOfRuleFrequencyValue)) {
          _tmpRuleFrequencyValue = null;
        } else {
          _tmpRuleFrequencyValue = _cursor.getString(_cursorIndexOfRuleFrequencyValue);
        }
        final String _tmpRuleExcludedDates;
        if (_cursor.isNull(_cursorIndexOfRuleExcludedDates)) {
          _tmpRuleExcludedDates = null;
        } else {
          _tmpRuleExcludedDates = _cursor.getString(_cursorIndexOfRuleExcludedDates);
        }
        final Integer _tmpReminder;
        if (_cursor.isNull(_cursorIndexOfReminder)) {
          _tmpReminder = null;
        } else {
          _tmpReminder = _cursor.getInt(_cursorIndexOfReminder);
        }
        _item = new CalendarEventModel(_tmpUid,_tmpEmail,_tmpName,_tmpDescription,_tmpDateStart,_tmpDateEnd,_tmpAllDay,_tmpRuleEnd,_tmpRuleFrequency,_tmpRuleFrequencyValue,_tmpRuleExcludedDates,_tmpReminder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CalendarEventModel> listAll() {
    // Returns only events whose reminder is set, from every email account; NOT NULL here is
    // SQLite's postfix test for a non-null value.
    final String _sql = "SELECT * FROM CalendarEventModel WHERE reminder NOT NULL";
    // No placeholders, so the pooled query takes zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDateStart = CursorUtil.getColumnIndexOrThrow(_cursor, "dateStart");
      final int _cursorIndexOfDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "dateEnd");
      final int _cursorIndexOfAllDay = CursorUtil.getColumnIndexOrThrow(_cursor, "allDay");
      final int _cursorIndexOfRuleEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleEnd");
      final int _cursorIndexOfRuleFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleFrequency");
      final int _cursorIndexOfRuleFrequencyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleFrequencyValue");
      final int _cursorIndexOfRuleExcludedDates = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleExcludedDates");
      final int _cursorIndexOfReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder");
      // The list holds only reminder rows, so each item built below has a non-null reminder.
      final List<CalendarEventModel> _result = new ArrayList<CalendarEventModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CalendarEventModel _item;
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final long _tmpDateStart;
        _tmpDateStart = _cursor.getLong(_cursorIndexOfDateStart);
        final long _tmpDateEnd;
        _tmpDateEnd = _cursor.getLong(_cursorIndexOfDateEnd);
        final boolean _tmpAllDay;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAllDay);
        _tmpAllDay = _tmp != 0;
        final Long _tmpRuleEnd;
        if (_cursor.isNull(_cursorIndexOfRuleEnd)) {
          _tmpRuleEnd = null;
        } else {
          _tmpRuleEnd = _cursor.getLong(_cursorIndexOfRuleEnd);
        }
        final String _tmpRuleFrequency;
        if (_cursor.isNull(_cursorIndexOfRuleFrequency)) {
          _tmpRuleFrequency = null;
        } else {
          _tmpRuleFrequency = _cursor.getString(_cursorIndexOfRuleFrequency);
        }
        final String _tmpRuleFrequencyValue;
        if (_cursor.isNull(_cursorIndexOfRuleFrequencyValue)) {
          _tmpRuleFrequencyValue = null;
        } else {
          _tmpRuleFrequencyValue = _cursor.getString(_cursorIndexOfRuleFrequencyValue);
        }
        final String _tmpRuleExcludedDates;
        if (_cursor.isNull(_cursorIndexOfRuleExcludedDates)) {
          _tmpRuleExcludedDates = null;
        } else {
          _tmpRuleExcludedDates = _cursor.getString(_cursorIndexOfRuleExcludedDates);
        }
        final Integer _tmpReminder;
        if (_cursor.isNull(_cursorIndexOfReminder)) {
          _tmpReminder = null;
        } else {
          _tmpReminder = _cursor.getInt(_cursorIndexOfReminder);
        }
        _item = new CalendarEventModel(_tmpUid,_tmpEmail,_tmpName,_tmpDescription,_tmpDateStart,_tmpDateEnd,_tmpAllDay,_tmpRuleEnd,_tmpRuleFrequency,_tmpRuleFrequencyValue,_tmpRuleExcludedDates,_tmpReminder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final CalendarEventModel event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the model and runs the UPDATE; if no row matches uid and email, nothing
      // changes and nothing is thrown.
      __updateAdapterOfCalendarEventModel.handle(event);
      // Reached only if handle did not throw; otherwise endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
