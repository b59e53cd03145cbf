/*
 * Implements ReferenceDao on a Room database, storing Reference objects in the Reference table,
 * where rows are found and deleted by id. The constructor prepares an insert adapter, an id-based
 * delete adapter and two shared delete statements. Each write runs one of these in its own
 * transaction, and get maps at most one row back to a Reference.
 */
package br.com.obnelia.appmail.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ReferenceDao_Impl implements ReferenceDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfReference;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfReference;

    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    private final SharedSQLiteStatement __preparedStmtOfClear;

    public ReferenceDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfReference = new EntityInsertionAdapter<Reference>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR ABORT makes an insert that breaks a constraint, such as a duplicate
                // key, fail with an error instead of overwriting. Bind indexes 1 to 5 follow the
                // column list: id, email, folder, uid, sendType.
                return "INSERT OR ABORT INTO `Reference` (`id`,`email`,`folder`,`uid`,`sendType`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Reference value) {
                // A null id is bound as SQL NULL; the other nullable columns follow the same
                // pattern.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
                if (value.getEmail() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getEmail());
                }
                if (value.getFolder() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getFolder());
                }
                statement.bindLong(4, value.getUid());
                if (value.getSendType() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getSendType());
                }
            }
        };
        this.__deletionAdapterOfReference = new EntityDeletionOrUpdateAdapter<Reference>(__db) {
            @Override
            public String createQuery() {
                // Deletes by id alone; a null id matches nothing, because NULL = NULL is not true
                // in SQL.
                return "DELETE FROM `Reference` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Reference value) {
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
                final String _query = "DELETE FROM Reference";
                return _query;
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every reference whose email equals the argument; a null email removes
                // none.
                final String _query = "DELETE FROM Reference WHERE email = ?";
                return _query;
            }
        };
    }

    @Override
    public Long add(Reference reference) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id of the new row. An abort raised inside leaves
            // setTransactionSuccessful unreached, so endTransaction rolls back.
            long _result = __insertionAdapterOfReference.insertAndReturnId(reference);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void remove(Reference reference) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A missing id is not an error; the affected-row count is discarded.
            __deletionAdapterOfReference.handle(reference);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear(String email) {
        __db.assertNotSuspendingTransaction();
        // Takes the shared compiled statement; release in finally returns it even if the delete
        // fails.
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

    @Override
    public void clearAll() {
        __db.assertNotSuspendingTransaction();
        // Deletes all rows in one transaction.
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

    @Override
    public Reference get(long id) {
        final String _sql = "SELECT * FROM Reference WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        // The cursor is not copied and must be closed; finally closes it and releases the pooled
        // query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfSendType = CursorUtil.getColumnIndexOrThrow(_cursor, "sendType");
            final Reference _result;
            // Only the first row is read, and no row yields null, so callers must handle an id
            // that is not stored.
            if (_cursor.moveToFirst()) {
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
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
                // uid is read as an int, unlike the nullable columns around it.
                _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                final String _tmpSendType;
                if (_cursor.isNull(_cursorIndexOfSendType)) {
                    _tmpSendType = null;
                } else {
                    _tmpSendType = _cursor.getString(_cursorIndexOfSendType);
                }
                _result = new Reference(_tmpId,_tmpEmail,_tmpFolder,_tmpUid,_tmpSendType);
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
     * An empty list means no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
