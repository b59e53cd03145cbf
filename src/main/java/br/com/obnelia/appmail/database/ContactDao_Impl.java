/*
 * Implements ContactDao on a Room database by pairing each contact operation with fixed SQL over
 * the Contact table. The constructor builds three entity adapters (insert, delete, update) and
 * three shared delete statements once. Each write method runs its statement inside its own
 * transaction, which commits only if the statement finishes without throwing. Reads bind their
 * arguments into a pooled query, map cursor rows to Contact objects column by column, and release
 * both cursor and query in finally blocks. The accountEmail column scopes most operations to one
 * account, but get and remove by email ignore it.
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

public final class ContactDao_Impl implements ContactDao {
  /**
   * Database that owns every statement and adapter below; all transactions begin and end on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Contact> __insertionAdapterOfContact;

  private final EntityDeletionOrUpdateAdapter<Contact> __deletionAdapterOfContact;

  private final EntityDeletionOrUpdateAdapter<Contact> __updateAdapterOfContact;

  /**
   * Compiled once and reused by every call. Each caller acquires it, binds it, and releases it in
   * finally so the next caller can take it back.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemove;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ContactDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE means a contact that conflicts with an existing row on a unique or primary key
    // deletes that row and is inserted in its place, so add never fails on a duplicate.
    this.__insertionAdapterOfContact = new EntityInsertionAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Contact` (`email`,`name`,`accountEmail`,`isFavorite`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Contact value) {
        if (value.getEmail() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEmail());
        }
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        if (value.getAccountEmail() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getAccountEmail());
        }
        // The boolean is stored as INTEGER, true as 1 and false as 0. Readers below turn any
        // nonzero value back into true.
        final int _tmp = value.isFavorite() ? 1 : 0;
        statement.bindLong(4, _tmp);
      }
    };
    // Rows are matched on the email and accountEmail pair, so one email can be deleted under one
    // account without touching the same email in another.
    this.__deletionAdapterOfContact = new EntityDeletionOrUpdateAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Contact` WHERE `email` = ? AND `accountEmail` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Contact value) {
        if (value.getEmail() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEmail());
        }
        if (value.getAccountEmail() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getAccountEmail());
        }
      }
    };
    this.__updateAdapterOfContact = new EntityDeletionOrUpdateAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        // Positions 1 to 4 carry the new values and positions 5 and 6 locate the row, using the
        // same object's email and accountEmail. If the object's email differs from the stored one,
        // the WHERE looks for the new email and the old row stays as it is. OR ABORT makes a
        // constraint conflict throw.
        return "UPDATE OR ABORT `Contact` SET `email` = ?,`name` = ?,`accountEmail` = ?,`isFavorite` = ? WHERE `email` = ? AND `accountEmail` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Contact value) {
        if (value.getEmail() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEmail());
        }
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        if (value.getAccountEmail() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getAccountEmail());
        }
        final int _tmp = value.isFavorite() ? 1 : 0;
        statement.bindLong(4, _tmp);
        // Second copy of the key, for the WHERE clause. The binding order must follow the
        // placeholders in createQuery.
        if (value.getEmail() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getEmail());
        }
        if (value.getAccountEmail() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getAccountEmail());
        }
      }
    };
    // Unlike the entity delete, this statement ignores accountEmail and removes the email from
    // every account.
    this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Contact WHERE email = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Contact";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every contact stored under one account.
        final String _query = "DELETE FROM Contact WHERE accountEmail = ?";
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
  public Long add(Contact data) {
    // Throws if the caller is inside a suspending transaction, which this blocking call cannot
    // join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted row.
      final Long _result = __insertionAdapterOfContact.insertAndReturnId(data);
      // Without this mark, endTransaction rolls back. An exception from the insert therefore
      // leaves the table unchanged.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear(final String accountEmail) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts. It is released in finally
    // whether or not execute throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    int _argIndex = 1;
    // A null accountEmail binds NULL, and since NULL = NULL is not true in SQL, no row is deleted.
    if (accountEmail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, accountEmail);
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
    // Removes every contact of every account in a single transaction.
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
  public int count(final String accountEmail) {
    // COUNT(*) always yields one row, so the 0 fallback only covers an empty cursor. For example,
    // three contacts under the account return 3; a null accountEmail returns 0.
    final String _sql = "SELECT COUNT(*) FROM Contact WHERE accountEmail = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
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
  public Contact get(final String email) {
    // Matches on email only. When the same email is stored under several accounts, the contact
    // returned is whichever row the cursor yields first; the method returns null when no row
    // matches.
    final String _sql = "SELECT * FROM Contact WHERE email = ?";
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
      // Column positions are looked up by name once before reading, and the lookup throws if the
      // result lacks any of them.
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAccountEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "accountEmail");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
      final Contact _result;
      if (_cursor.moveToFirst()) {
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
        final String _tmpAccountEmail;
        if (_cursor.isNull(_cursorIndexOfAccountEmail)) {
          _tmpAccountEmail = null;
        } else {
          _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
        }
        final boolean _tmpIsFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        // Any nonzero stored value reads as favorite, matching the 1 or 0 written by the adapters.
        _tmpIsFavorite = _tmp != 0;
        _result = new Contact(_tmpEmail,_tmpName,_tmpAccountEmail,_tmpIsFavorite);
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
  public List<Contact> getList(final String accountEmail) {
    // Returns an empty list, not null, when the account has no contacts. There is no ORDER BY, so
    // the row order is whatever SQLite yields.
    final String _sql = "SELECT * FROM Contact WHERE accountEmail = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAccountEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "accountEmail");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
      // Presized to the row count so adding each mapped contact does not grow the list.
      final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Contact _item;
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
        final String _tmpAccountEmail;
        if (_cursor.isNull(_cursorIndexOfAccountEmail)) {
          _tmpAccountEmail = null;
        } else {
          _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
        }
        final boolean _tmpIsFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = _tmp != 0;
        _item = new Contact(_tmpEmail,_tmpName,_tmpAccountEmail,_tmpIsFavorite);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Contact> getListFilter(final String filter, final String accountEmail) {
    // The filter goes to both LIKE clauses as it is, so the caller supplies any wildcards. With
    // filter "%ana%", a contact matches if its email or name contains ana, ignoring ASCII case.
    // Without %, the filter must match the whole value.
    final String _sql = "SELECT * FROM Contact WHERE accountEmail = ? AND (email LIKE ? OR name LIKE ?)";
    // 3 is the placeholder count: the account is bound at position 1 and the same filter twice, at
    // positions 2 and 3.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    _argIndex = 2;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 3;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAccountEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "accountEmail");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
      final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Contact _item;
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
        final String _tmpAccountEmail;
        if (_cursor.isNull(_cursorIndexOfAccountEmail)) {
          _tmpAccountEmail = null;
        } else {
          _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
        }
        final boolean _tmpIsFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = _tmp != 0;
        _item = new Contact(_tmpEmail,_tmpName,_tmpAccountEmail,_tmpIsFavorite);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes by the object's email and accountEmail; its name and favorite flag play no part.
   */
  @Override
  public void remove(Contact data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfContact.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the row found by the object's email and accountEmail. If no row matches, nothing
   * changes and no exception is raised.
   */
  @Override
  public void update(Contact data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfContact.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row with this email across all accounts, unlike remove(Contact), which is
   * limited to one account.
   */
  @Override
  public void remove(final String email) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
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
      __preparedStmtOfRemove.release(_stmt);
    }
  }

  @Override
  public int count(final String email, final String accountEmail) {
    // Counts rows for one email within one account; a result above 0 means that pair is stored.
    final String _sql = "SELECT COUNT(*) FROM Contact WHERE email = ? AND accountEmail = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 2;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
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
}
