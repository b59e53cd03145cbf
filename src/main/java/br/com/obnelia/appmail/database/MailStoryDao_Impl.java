/*
 * Implements MailStoryDao on a Room database by mapping MailStory objects to rows of the MailStory
 * table, which are keyed by account, folderName, channelId and uid. The constructor builds the
 * insert, delete and update adapters once, along with three shared delete statements. Each write
 * method borrows one of these inside its own transaction. Reads compile a pooled query, bind
 * arguments in placeholder order, walk the cursor and rebuild MailStory objects column by column.
 * The unseen flag is stored as 1 or 0 and read back as true for any nonzero value.
 */
package br.com.obnelia.appmail.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class MailStoryDao_Impl implements MailStoryDao {
    /**
     * Database that owns every statement and transaction here; all adapters and shared statements
     * below are bound to it.
     */
    private final RoomDatabase __db;

    /**
     * Writes a whole MailStory as one row; with INSERT OR REPLACE, a row that clashes with a
     * uniqueness or primary-key constraint is deleted and replaced rather than raising an error.
     */
    private final EntityInsertionAdapter __insertionAdapterOfMailStory;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMailStory;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfMailStory;

    /**
     * This and the two fields below hold reusable compiled statements; acquire hands out the
     * cached one, and each must be released after use so the next caller can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteOld;

    private final SharedSQLiteStatement __preparedStmtOfClear;

    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    public MailStoryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMailStory = new EntityInsertionAdapter<MailStory>(__db) {
            @Override
            public String createQuery() {
                // Column order here fixes the bind indexes: 1 channelId, 2 folderName, 3 uid, 4
                // account, 5 date, 6 unseen.
                return "INSERT OR REPLACE INTO `MailStory` (`channelId`,`folderName`,`uid`,`account`,`date`,`unseen`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MailStory value) {
                // Nullable strings are bound as SQL NULL instead of being passed to bindString.
                if (value.getChannelId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getChannelId());
                }
                if (value.getFolderName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFolderName());
                }
                statement.bindLong(3, value.getUid());
                if (value.getAccount() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getAccount());
                }
                statement.bindLong(5, value.getDate());
                // unseen is stored as an integer: true becomes 1 and false becomes 0.
                final int _tmp = value.getUnseen() ? 1 : 0;
                statement.bindLong(6, _tmp);
            }
        };
        this.__deletionAdapterOfMailStory = new EntityDeletionOrUpdateAdapter<MailStory>(__db) {
            @Override
            public String createQuery() {
                // Matches on all four key columns; because SQL equality with NULL is never true,
                // an object with a null account, folderName or channelId deletes nothing.
                return "DELETE FROM `MailStory` WHERE `account` = ? AND `folderName` = ? AND `channelId` = ? AND `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MailStory value) {
                if (value.getAccount() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getAccount());
                }
                if (value.getFolderName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFolderName());
                }
                if (value.getChannelId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getChannelId());
                }
                statement.bindLong(4, value.getUid());
            }
        };
        this.__updateAdapterOfMailStory = new EntityDeletionOrUpdateAdapter<MailStory>(__db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 6 carry the new values and 7 to 10 the key that locates the
                // row. Both are read from the same object, so the key columns are rewritten with
                // their own values and only date and unseen can change. UPDATE OR ABORT makes a
                // constraint conflict undo this statement and raise an error.
                return "UPDATE OR ABORT `MailStory` SET `channelId` = ?,`folderName` = ?,`uid` = ?,`account` = ?,`date` = ?,`unseen` = ? WHERE `account` = ? AND `folderName` = ? AND `channelId` = ? AND `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MailStory value) {
                if (value.getChannelId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getChannelId());
                }
                if (value.getFolderName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFolderName());
                }
                statement.bindLong(3, value.getUid());
                if (value.getAccount() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getAccount());
                }
                statement.bindLong(5, value.getDate());
                final int _tmp = value.getUnseen() ? 1 : 0;
                statement.bindLong(6, _tmp);
                // The WHERE key starts at index 7 in account, folderName, channelId, uid order,
                // which differs from the SET order.
                if (value.getAccount() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getAccount());
                }
                if (value.getFolderName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getFolderName());
                }
                if (value.getChannelId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getChannelId());
                }
                statement.bindLong(10, value.getUid());
            }
        };
        this.__preparedStmtOfDeleteOld = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With one placeholder, NOT IN (?) acts as channelId <> ?, so rows of the given
                // channel are kept. A row whose channelId is NULL never satisfies it and is kept
                // too, and a null argument makes no row match.
                final String _query = "DELETE FROM MailStory WHERE date < ? AND channelId NOT IN (?)";
                return _query;
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes one account's rows except those in the given channel. For example,
                // account "a" and channel "c1" deletes (a, c2) but keeps (a, c1) and every row of
                // account "b".
                final String _query = "DELETE FROM MailStory WHERE account = ? AND channelId NOT IN (?)";
                return _query;
            }
        };
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM MailStory";
                return _query;
            }
        };
    }

    @Override
    public Long add(MailStory story) {
        // Room raises an error here if this blocking call is made from within a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        // Commits only if setTransactionSuccessful is reached; if the insert throws,
        // endTransaction in finally rolls back.
        __db.beginTransaction();
        try {
            // Returns the SQLite row id of the written row, boxed into the Long result.
            long _result = __insertionAdapterOfMailStory.insertAndReturnId(story);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear(String account, String channelId) {
        __db.assertNotSuspendingTransaction();
        // Placeholder indexes follow the SQL above: 1 is account and 2 is channelId.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        int _argIndex = 1;
        if (account == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, account);
        }
        _argIndex = 2;
        if (channelId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, channelId);
        }
        // The statement is bound before the transaction opens. release in finally returns it to
        // the shared slot even when the delete throws, after endTransaction has committed or
        // rolled back.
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
        // There are no arguments to bind; the whole table is emptied in one transaction.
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
    public void deleteOld(long date, String channelId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOld.acquire();
        int _argIndex = 1;
        // Rows strictly older than date are removed. For example, date 1000 removes a row dated
        // 999 but keeps one dated 1000, and rows of channelId are kept either way.
        _stmt.bindLong(_argIndex, date);
        _argIndex = 2;
        if (channelId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, channelId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteOld.release(_stmt);
        }
    }

    @Override
    public List<MailStory> find(String account, String folderName, String channelId, int uid) {
        // Uses the same four-column match as the delete adapter, so null keys return an empty
        // list; the result is a list because the query does not assume only one row matches.
        final String _sql = "SELECT * FROM MailStory WHERE account = ? AND folderName = ? AND channelId = ? AND uid = ?";
        // Borrows a pooled query object sized for four arguments; finally releases it after the
        // cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (account == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, account);
        }
        _argIndex = 2;
        if (folderName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderName);
        }
        _argIndex = 3;
        if (channelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channelId);
        }
        _argIndex = 4;
        // The int uid is widened to long for binding, matching how uid is written on insert.
        _statement.bindLong(_argIndex, uid);
        __db.assertNotSuspendingTransaction();
        // Runs without copying the cursor and without a cancellation signal, so the cursor must be
        // closed, which finally does.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once before the loop; a missing column throws instead
            // of letting the loop read the wrong field.
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
            final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfUnseen = CursorUtil.getColumnIndexOrThrow(_cursor, "unseen");
            // The list is sized to the row count; an empty result gives an empty list, never null.
            final List<MailStory> _result = new ArrayList<MailStory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MailStory _item;
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpFolderName;
                if (_cursor.isNull(_cursorIndexOfFolderName)) {
                    _tmpFolderName = null;
                } else {
                    _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
                }
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                final String _tmpAccount;
                if (_cursor.isNull(_cursorIndexOfAccount)) {
                    _tmpAccount = null;
                } else {
                    _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
                }
                final long _tmpDate;
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                final boolean _tmpUnseen;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUnseen);
                // Any nonzero value reads as unseen, the inverse of the 1/0 written on insert.
                _tmpUnseen = _tmp != 0;
                // Constructor arguments follow the table's column order.
                _item = new MailStory(_tmpChannelId,_tmpFolderName,_tmpUid,_tmpAccount,_tmpDate,_tmpUnseen);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MailStory> list(String account, String folderName) {
        // Returns every story in one folder of one account, whatever its channel or uid; a null
        // account or folder matches no row.
        final String _sql = "SELECT * FROM MailStory WHERE account = ? AND folderName = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (account == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, account);
        }
        _argIndex = 2;
        if (folderName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderName);
        }
        __db.assertNotSuspendingTransaction();
        // Cursor handling and row mapping are the same as in find.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
            final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfUnseen = CursorUtil.getColumnIndexOrThrow(_cursor, "unseen");
            final List<MailStory> _result = new ArrayList<MailStory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MailStory _item;
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpFolderName;
                if (_cursor.isNull(_cursorIndexOfFolderName)) {
                    _tmpFolderName = null;
                } else {
                    _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
                }
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                final String _tmpAccount;
                if (_cursor.isNull(_cursorIndexOfAccount)) {
                    _tmpAccount = null;
                } else {
                    _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
                }
                final long _tmpDate;
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                final boolean _tmpUnseen;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUnseen);
                _tmpUnseen = _tmp != 0;
                _item = new MailStory(_tmpChannelId,_tmpFolderName,_tmpUid,_tmpAccount,_tmpDate,_tmpUnseen);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void remove(MailStory story) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle deletes the row that matches the story's four key columns; the count it
            // returns is discarded, so a missing row causes no error.
            __deletionAdapterOfMailStory.handle(story);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(MailStory story) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Rewrites date and unseen on the row with the same key; when no row matches, nothing
            // changes and no error is raised.
            __updateAdapterOfMailStory.handle(story);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Room reads this list; an empty list means this DAO needs no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
