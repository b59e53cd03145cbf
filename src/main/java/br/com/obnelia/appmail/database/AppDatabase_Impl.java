/*
 * Defines the SQLite schema behind the app's mail database and hands out one data-access object
 * per table. createOpenHelper wires a RoomOpenHelper delegate that creates, drops, opens and
 * validates nine tables at schema version 10. Validation compares each table's expected shape
 * against what the file holds and reports the first mismatch. createInvalidationTracker lists the
 * same nine table names so observers are notified when any of them changes. clearAllTables empties
 * every table, then compacts the file. Each DAO getter lazily creates its implementation once,
 * caches it in a volatile field, and returns that shared instance from then on.
 */
package br.com.obnelia.appmail.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database: all schema SQL and the table list live here, while the abstract AppDatabase
 * declares only the DAO getters that this class implements.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field starts null and is filled at most once by its getter under a lock on this
     * object; volatile lets the unlocked fast-path read see a fully built instance.
     */
    private volatile AttachmentBarcodeDao _attachmentBarcodeDao;
    private volatile AttachmentDownloadDao _attachmentDownloadDao;
    private volatile CalendarEventModelDao _calendarEventModelDao;
    private volatile ContactDao _contactDao;
    private volatile MailDraftDao _mailDraftDao;
    private volatile MailReadDao _mailReadDao;
    private volatile MailSendDao _mailSendDao;
    private volatile MailStoryDao _mailStoryDao;
    private volatile ReferenceDao _referenceDao;

    /**
     * Builds the helper Room uses to open the file; the delegate's callbacks run on first
     * creation, on version changes and on every open.
     */
    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 10 is the schema version: a stored version that differs triggers migrations or,
        // if allowed, the drop-and-recreate path. The two hash strings after the delegate are the
        // identity hash and the legacy hash that RoomOpenHelper checks against the stored one.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
            // Runs only on a brand-new file; IF NOT EXISTS keeps each statement harmless if a
            // table is already present.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase _db) {
                // One row per attachment keyed by attachmentId; requestId is the only nullable
                // column, so a row can exist before any request number is stored.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AttachmentDownload` (`attachmentId` TEXT NOT NULL, `filename` TEXT NOT NULL, `mediaType` TEXT NOT NULL, `path` TEXT NOT NULL, `requestId` INTEGER, PRIMARY KEY(`attachmentId`))");
                // MailDraft and MailSend share the same six columns; id is AUTOINCREMENT, so
                // SQLite never reuses an id, even after rows are deleted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `MailDraft` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `referenceId` INTEGER, `email` TEXT NOT NULL, `jsonMail` TEXT NOT NULL, `pathMail` TEXT NOT NULL, `remoteUid` INTEGER)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `MailSend` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `referenceId` INTEGER, `email` TEXT NOT NULL, `jsonMail` TEXT NOT NULL, `pathMail` TEXT NOT NULL, `remoteUid` INTEGER)");
                // A read message is identified by the triple (email, folder, uid), so the same uid
                // may appear once per folder per account; jsonMailCompress holds bytes, not text.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `MailRead` (`email` TEXT NOT NULL, `folder` TEXT NOT NULL, `uid` INTEGER NOT NULL, `jsonMailCompress` BLOB NOT NULL, `dateTimeMillis` INTEGER NOT NULL, `pathMail` TEXT NOT NULL, PRIMARY KEY(`email`, `folder`, `uid`))");
                // Reference rows get their own AUTOINCREMENT id; (email, folder, uid) is not
                // unique here, so the same message may be referenced more than once.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Reference` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `email` TEXT NOT NULL, `folder` TEXT NOT NULL, `uid` INTEGER NOT NULL, `sendType` TEXT NOT NULL)");
                // The composite key (email, accountEmail) lets one address appear once per account
                // rather than once overall; isFavorite is stored as an integer.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Contact` (`email` TEXT NOT NULL, `name` TEXT NOT NULL, `accountEmail` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, PRIMARY KEY(`email`, `accountEmail`))");
                // Only attachmentId is required; every other column may be null, so a row can be
                // stored before any barcode fields are known.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AttachmentBarcode` (`attachmentId` TEXT NOT NULL, `type` INTEGER, `value` REAL, `date` INTEGER, `barcode` TEXT, `barcodeDigitable` TEXT, `isAnswered` INTEGER, PRIMARY KEY(`attachmentId`))");
                // Events are keyed by (uid, email); the rule and reminder columns are nullable, so
                // an event can have no recurrence or reminder values.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CalendarEventModel` (`uid` TEXT NOT NULL, `email` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `dateStart` INTEGER NOT NULL, `dateEnd` INTEGER NOT NULL, `allDay` INTEGER NOT NULL, `ruleEnd` INTEGER, `ruleFrequency` TEXT, `ruleFrequencyValue` TEXT, `ruleExcludedDates` TEXT, `reminder` INTEGER, PRIMARY KEY(`uid`, `email`))");
                // Key order is account, folderName, channelId, uid, which differs from the column
                // order; the key positions checked in validation must follow this key order.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `MailStory` (`channelId` TEXT NOT NULL, `folderName` TEXT NOT NULL, `uid` INTEGER NOT NULL, `account` TEXT NOT NULL, `date` INTEGER NOT NULL, `unseen` INTEGER NOT NULL, PRIMARY KEY(`account`, `folderName`, `channelId`, `uid`))");
                // Room reads the identity hash back from this table on each open to detect a
                // schema that differs from this code.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE overwrites the single fixed-id row instead of adding a second
                // one; the hash literal must stay identical to the first hash passed to
                // RoomOpenHelper.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9a4861a6afa5f1021272e8b7ee8ca344')");
            }

            // Used on the destructive path: all nine tables are dropped, room_master_table is
            // kept, and callbacks are told only after every drop has run.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `AttachmentDownload`");
                _db.execSQL("DROP TABLE IF EXISTS `MailDraft`");
                _db.execSQL("DROP TABLE IF EXISTS `MailSend`");
                _db.execSQL("DROP TABLE IF EXISTS `MailRead`");
                _db.execSQL("DROP TABLE IF EXISTS `Reference`");
                _db.execSQL("DROP TABLE IF EXISTS `Contact`");
                _db.execSQL("DROP TABLE IF EXISTS `AttachmentBarcode`");
                _db.execSQL("DROP TABLE IF EXISTS `CalendarEventModel`");
                _db.execSQL("DROP TABLE IF EXISTS `MailStory`");
                // mCallbacks is null when no callback was registered, so it is checked before
                // iterating; the loop preserves registration order.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs after createAllTables on a new file, so callbacks see the empty tables already
            // present.
            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onCreate(_db);
                    }
                }
            }

            // Runs on every open, including after create or migration.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored before the tracker is initialised and before callbacks run,
                // so both work against the open database.
                AppDatabase_Impl.this.mDatabase = _db;
                // Sets up the change-tracking machinery for the tables listed in
                // createInvalidationTracker on this connection.
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onOpen(_db);
                    }
                }
            }

            // Nothing to restore after a migration in this schema.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Runs before any migration step.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes full-text-search content-sync triggers so migration steps do not fire
                // them; Room recreates what it needs afterwards.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Checks the nine tables in a fixed order and returns at the first one whose shape
            // differs, so a message names only one table even if several are wrong. For each table
            // it builds the expected shape, reads the actual one with TableInfo.read, and compares
            // the two with equals.
            @Override // androidx.room.RoomOpenHelper.Delegate
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Column arguments are name, SQL type affinity, not-null flag, primary-key
                // position (0 means not in the key, 1 and up give order within the key), default
                // value (none here) and the source the definition came from.
                HashMap<String, TableInfo.Column> _columnsAttachmentDownload = new HashMap<>(5);
                _columnsAttachmentDownload.put("attachmentId", new TableInfo.Column("attachmentId", "TEXT", true, 1, null, 1));
                _columnsAttachmentDownload.put("filename", new TableInfo.Column("filename", "TEXT", true, 0, null, 1));
                _columnsAttachmentDownload.put("mediaType", new TableInfo.Column("mediaType", "TEXT", true, 0, null, 1));
                _columnsAttachmentDownload.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
                _columnsAttachmentDownload.put("requestId", new TableInfo.Column("requestId", "INTEGER", false, 0, null, 1));
                // Empty sets mean this table is expected to have no foreign keys and no indices.
                HashSet<TableInfo.ForeignKey> _foreignKeysAttachmentDownload = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesAttachmentDownload = new HashSet<>(0);
                TableInfo _infoAttachmentDownload = new TableInfo("AttachmentDownload", _columnsAttachmentDownload, _foreignKeysAttachmentDownload, _indicesAttachmentDownload);
                TableInfo _existingAttachmentDownload = TableInfo.read(_db, "AttachmentDownload");
                // A missing or reshaped table fails here, and the returned message shows both the
                // expected and the found shape so the difference can be read off.
                if (!_infoAttachmentDownload.equals(_existingAttachmentDownload)) {
                    return new RoomOpenHelper.ValidationResult(false, "AttachmentDownload(br.com.obnelia.appmail.database.AttachmentDownload).\n Expected:\n" + _infoAttachmentDownload + "\n Found:\n" + _existingAttachmentDownload);
                }
                HashMap<String, TableInfo.Column> _columnsMailDraft = new HashMap<>(6);
                // id is a primary key yet marked nullable, matching the CREATE statement, which
                // gives it no NOT NULL; setting true here would make every existing file fail
                // validation.
                _columnsMailDraft.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsMailDraft.put("referenceId", new TableInfo.Column("referenceId", "INTEGER", false, 0, null, 1));
                _columnsMailDraft.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
                _columnsMailDraft.put("jsonMail", new TableInfo.Column("jsonMail", "TEXT", true, 0, null, 1));
                _columnsMailDraft.put("pathMail", new TableInfo.Column("pathMail", "TEXT", true, 0, null, 1));
                _columnsMailDraft.put("remoteUid", new TableInfo.Column("remoteUid", "INTEGER", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysMailDraft = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesMailDraft = new HashSet<>(0);
                TableInfo _infoMailDraft = new TableInfo("MailDraft", _columnsMailDraft, _foreignKeysMailDraft, _indicesMailDraft);
                TableInfo _existingMailDraft = TableInfo.read(_db, "MailDraft");
                if (!_infoMailDraft.equals(_existingMailDraft)) {
                    return new RoomOpenHelper.ValidationResult(false, "MailDraft(br.com.obnelia.appmail.database.MailDraft).\n Expected:\n" + _infoMailDraft + "\n Found:\n" + _existingMailDraft);
                }
                HashMap<String, TableInfo.Column> _columnsMailSend = new HashMap<>(6);
                // MailSend repeats the MailDraft expectations column for column; a change to one
                // entity's columns must be reflected in its own block only.
                _columnsMailSend.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsMailSend.put("referenceId", new TableInfo.Column("referenceId", "INTEGER", false, 0, null, 1));
                _columnsMailSend.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
                _columnsMailSend.put("jsonMail", new TableInfo.Column("jsonMail", "TEXT", true, 0, null, 1));
                _columnsMailSend.put("pathMail", new TableInfo.Column("pathMail", "TEXT", true, 0, null, 1));
                _columnsMailSend.put("remoteUid", new TableInfo.Column("remoteUid", "INTEGER", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysMailSend = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesMailSend = new HashSet<>(0);
                TableInfo _infoMailSend = new TableInfo("MailSend", _columnsMailSend, _foreignKeysMailSend, _indicesMailSend);
                TableInfo _existingMailSend = TableInfo.read(_db, "MailSend");
                if (!_infoMailSend.equals(_existingMailSend)) {
                    return new RoomOpenHelper.ValidationResult(false, "MailSend(br.com.obnelia.appmail.database.MailSend).\n Expected:\n" + _infoMailSend + "\n Found:\n" + _existingMailSend);
                }
                HashMap<String, TableInfo.Column> _columnsMailRead = new HashMap<>(6);
                // Key positions 1, 2, 3 mirror PRIMARY KEY(email, folder, uid); a changed key
                // order would need new positions here.
                _columnsMailRead.put("email", new TableInfo.Column("email", "TEXT", true, 1, null, 1));
                _columnsMailRead.put("folder", new TableInfo.Column("folder", "TEXT", true, 2, null, 1));
                _columnsMailRead.put("uid", new TableInfo.Column("uid", "INTEGER", true, 3, null, 1));
                _columnsMailRead.put("jsonMailCompress", new TableInfo.Column("jsonMailCompress", "BLOB", true, 0, null, 1));
                _columnsMailRead.put("dateTimeMillis", new TableInfo.Column("dateTimeMillis", "INTEGER", true, 0, null, 1));
                _columnsMailRead.put("pathMail", new TableInfo.Column("pathMail", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysMailRead = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesMailRead = new HashSet<>(0);
                TableInfo _infoMailRead = new TableInfo("MailRead", _columnsMailRead, _foreignKeysMailRead, _indicesMailRead);
                TableInfo _existingMailRead = TableInfo.read(_db, "MailRead");
                if (!_infoMailRead.equals(_existingMailRead)) {
                    return new RoomOpenHelper.ValidationResult(false, "MailRead(br.com.obnelia.appmail.database.MailRead).\n Expected:\n" + _infoMailRead + "\n Found:\n" + _existingMailRead);
                }
                HashMap<String, TableInfo.Column> _columnsReference = new HashMap<>(5);
                // Same rule as MailDraft's id: an AUTOINCREMENT key declared without NOT NULL must
                // be expected as nullable.
                _columnsReference.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsReference.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
                _columnsReference.put("folder", new TableInfo.Column("folder", "TEXT", true, 0, null, 1));
                _columnsReference.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, null, 1));
                _columnsReference.put("sendType", new TableInfo.Column("sendType", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysReference = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesReference = new HashSet<>(0);
                TableInfo _infoReference = new TableInfo("Reference", _columnsReference, _foreignKeysReference, _indicesReference);
                TableInfo _existingReference = TableInfo.read(_db, "Reference");
                if (!_infoReference.equals(_existingReference)) {
                    return new RoomOpenHelper.ValidationResult(false, "Reference(br.com.obnelia.appmail.database.Reference).\n Expected:\n" + _infoReference + "\n Found:\n" + _existingReference);
                }
                HashMap<String, TableInfo.Column> _columnsContact = new HashMap<>(4);
                // accountEmail, the third column, takes key position 2 because the key is declared
                // as (email, accountEmail).
                _columnsContact.put("email", new TableInfo.Column("email", "TEXT", true, 1, null, 1));
                _columnsContact.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsContact.put("accountEmail", new TableInfo.Column("accountEmail", "TEXT", true, 2, null, 1));
                _columnsContact.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysContact = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesContact = new HashSet<>(0);
                TableInfo _infoContact = new TableInfo("Contact", _columnsContact, _foreignKeysContact, _indicesContact);
                TableInfo _existingContact = TableInfo.read(_db, "Contact");
                if (!_infoContact.equals(_existingContact)) {
                    return new RoomOpenHelper.ValidationResult(false, "Contact(br.com.obnelia.appmail.database.Contact).\n Expected:\n" + _infoContact + "\n Found:\n" + _existingContact);
                }
                HashMap<String, TableInfo.Column> _columnsAttachmentBarcode = new HashMap<>(7);
                // Only the key is required; the six other columns are expected nullable, mirroring
                // the CREATE statement.
                _columnsAttachmentBarcode.put("attachmentId", new TableInfo.Column("attachmentId", "TEXT", true, 1, null, 1));
                _columnsAttachmentBarcode.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, 1));
                _columnsAttachmentBarcode.put("value", new TableInfo.Column("value", "REAL", false, 0, null, 1));
                _columnsAttachmentBarcode.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, 1));
                _columnsAttachmentBarcode.put("barcode", new TableInfo.Column("barcode", "TEXT", false, 0, null, 1));
                _columnsAttachmentBarcode.put("barcodeDigitable", new TableInfo.Column("barcodeDigitable", "TEXT", false, 0, null, 1));
                _columnsAttachmentBarcode.put("isAnswered", new TableInfo.Column("isAnswered", "INTEGER", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysAttachmentBarcode = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesAttachmentBarcode = new HashSet<>(0);
                TableInfo _infoAttachmentBarcode = new TableInfo("AttachmentBarcode", _columnsAttachmentBarcode, _foreignKeysAttachmentBarcode, _indicesAttachmentBarcode);
                TableInfo _existingAttachmentBarcode = TableInfo.read(_db, "AttachmentBarcode");
                if (!_infoAttachmentBarcode.equals(_existingAttachmentBarcode)) {
                    return new RoomOpenHelper.ValidationResult(false, "AttachmentBarcode(br.com.obnelia.appmail.database.AttachmentBarcode).\n Expected:\n" + _infoAttachmentBarcode + "\n Found:\n" + _existingAttachmentBarcode);
                }
                HashMap<String, TableInfo.Column> _columnsCalendarEventModel = new HashMap<>(12);
                // Key positions 1 and 2 follow PRIMARY KEY(uid, email).
                _columnsCalendarEventModel.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, 1));
                _columnsCalendarEventModel.put("email", new TableInfo.Column("email", "TEXT", true, 2, null, 1));
                _columnsCalendarEventModel.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsCalendarEventModel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsCalendarEventModel.put("dateStart", new TableInfo.Column("dateStart", "INTEGER", true, 0, null, 1));
                _columnsCalendarEventModel.put("dateEnd", new TableInfo.Column("dateEnd", "INTEGER", true, 0, null, 1));
                _columnsCalendarEventModel.put("allDay", new TableInfo.Column("allDay", "INTEGER", true, 0, null, 1));
                _columnsCalendarEventModel.put("ruleEnd", new TableInfo.Column("ruleEnd", "INTEGER", false, 0, null, 1));
                _columnsCalendarEventModel.put("ruleFrequency", new TableInfo.Column("ruleFrequency", "TEXT", false, 0, null, 1));
                _columnsCalendarEventModel.put("ruleFrequencyValue", new TableInfo.Column("ruleFrequencyValue", "TEXT", false, 0, null, 1));
                _columnsCalendarEventModel.put("ruleExcludedDates", new TableInfo.Column("ruleExcludedDates", "TEXT", false, 0, null, 1));
                _columnsCalendarEventModel.put("reminder", new TableInfo.Column("reminder", "INTEGER", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysCalendarEventModel = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesCalendarEventModel = new HashSet<>(0);
                TableInfo _infoCalendarEventModel = new TableInfo("CalendarEventModel", _columnsCalendarEventModel, _foreignKeysCalendarEventModel, _indicesCalendarEventModel);
                TableInfo _existingCalendarEventModel = TableInfo.read(_db, "CalendarEventModel");
                if (!_infoCalendarEventModel.equals(_existingCalendarEventModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "CalendarEventModel(br.com.obnelia.appmail.database.CalendarEventModel).\n Expected:\n" + _infoCalendarEventModel + "\n Found:\n" + _existingCalendarEventModel);
                }
                HashMap<String, TableInfo.Column> _columnsMailStory = new HashMap<>(6);
                // channelId is the first column but sits third in the key, so its position is 3;
                // for example account is 1 and uid is 4, following PRIMARY KEY(account,
                // folderName, channelId, uid).
                _columnsMailStory.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 3, null, 1));
                _columnsMailStory.put("folderName", new TableInfo.Column("folderName", "TEXT", true, 2, null, 1));
                _columnsMailStory.put("uid", new TableInfo.Column("uid", "INTEGER", true, 4, null, 1));
                _columnsMailStory.put("account", new TableInfo.Column("account", "TEXT", true, 1, null, 1));
                _columnsMailStory.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
                _columnsMailStory.put("unseen", new TableInfo.Column("unseen", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysMailStory = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesMailStory = new HashSet<>(0);
                TableInfo _infoMailStory = new TableInfo("MailStory", _columnsMailStory, _foreignKeysMailStory, _indicesMailStory);
                TableInfo _existingMailStory = TableInfo.read(_db, "MailStory");
                if (!_infoMailStory.equals(_existingMailStory)) {
                    return new RoomOpenHelper.ValidationResult(false, "MailStory(br.com.obnelia.appmail.database.MailStory).\n Expected:\n" + _infoMailStory + "\n Found:\n" + _existingMailStory);
                }
                // Reached only when all nine tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "9a4861a6afa5f1021272e8b7ee8ca344", "7f42e7f667c91836a3085dd6194476c8");
        // The open helper is registered as the SQLite callback, so the create, upgrade and open
        // events of the underlying helper reach the delegate above; the factory taken from the
        // configuration builds the actual helper.
        SupportSQLiteOpenHelper.Configuration _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder);
    }

    /**
     * The tracker watches the same nine table names used in createAllTables; a table left out here
     * would change without observers being notified.
     */
    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because this schema has no full-text shadow tables and no views.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "AttachmentDownload", "MailDraft", "MailSend", "MailRead", "Reference", "Contact", "AttachmentBarcode", "CalendarEventModel", "MailStory");
    }

    /**
     * Refuses to run on the main thread, then deletes all rows inside one transaction so either
     * all tables are emptied or the transaction is rolled back.
     */
    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        super.assertNotMainThread();
        // Obtaining the writable database here opens the file if it is not already open.
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Started through the database object rather than the raw handle, so Room's own
            // transaction handling applies around the deletes.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `AttachmentDownload`");
            _db.execSQL("DELETE FROM `MailDraft`");
            _db.execSQL("DELETE FROM `MailSend`");
            _db.execSQL("DELETE FROM `MailRead`");
            _db.execSQL("DELETE FROM `Reference`");
            _db.execSQL("DELETE FROM `Contact`");
            _db.execSQL("DELETE FROM `AttachmentBarcode`");
            _db.execSQL("DELETE FROM `CalendarEventModel`");
            _db.execSQL("DELETE FROM `MailStory`");
            // Without this mark, endTransaction would roll back every delete.
            super.setTransactionSuccessful();
        } finally {
            // The finally block runs whether the deletes succeeded or threw, so the checkpoint and
            // vacuum attempt happen in both cases.
            super.endTransaction();
            // Forces write-ahead-log content into the main file before VACUUM; the cursor from the
            // query is not needed and is closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction; if the caller had a transaction open, this
            // one was nested and the outer one is still active, so compaction is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * No automatic migrations are declared, so the list is empty; version changes rely on
     * migrations supplied elsewhere or on the destructive path.
     */
    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList(new Migration[0]);
    }

    /**
     * Empty because there are no auto-migrations that would need a spec class.
     */
    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    /**
     * Maps each DAO interface to the converter classes its implementation declares it needs, so
     * Room can check that all of them were supplied when the database was built.
     */
    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(MailReadDao.class, MailReadDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(MailSendDao.class, MailSendDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(MailDraftDao.class, MailDraftDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(AttachmentDownloadDao.class, AttachmentDownloadDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ReferenceDao.class, ReferenceDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ContactDao.class, ContactDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(AttachmentBarcodeDao.class, AttachmentBarcodeDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(CalendarEventModelDao.class, CalendarEventModelDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(MailStoryDao.class, MailStoryDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * Fast path returns the cached DAO without locking; otherwise the lock on this object plus the
     * second null check ensure at most one instance is built even when several threads race here.
     */
    @Override // br.com.obnelia.appmail.database.AppDatabase
    public AttachmentDownloadDao attachmentDownloadDao() {
        AttachmentDownloadDao attachmentDownloadDao;
        if (this._attachmentDownloadDao != null) {
            return this._attachmentDownloadDao;
        }
        synchronized (this) {
            if (this._attachmentDownloadDao == null) {
                this._attachmentDownloadDao = new AttachmentDownloadDao_Impl(this);
            }
            // Read inside the lock so the value returned is the one stored, whether this thread
            // built it or another thread did.
            attachmentDownloadDao = this._attachmentDownloadDao;
        }
        return attachmentDownloadDao;
    }

    /**
     * Same lazy, once-only creation as attachmentDownloadDao, for the MailDraft table.
     */
    @Override // br.com.obnelia.appmail.database.AppDatabase
    public MailDraftDao mailDraftDao() {
        MailDraftDao mailDraftDao;
        if (this._mailDraftDao != null) {
            return this._mailDraftDao;
        }
        synchronized (this) {
            if (this._mailDraftDao == null) {
                this._mailDraftDao = new MailDraftDao_Impl(this);
            }
            mailDraftDao = this._mailDraftDao;
        }
        return mailDraftDao;
    }

    /**
     * Same lazy, once-only creation, for the MailSend table; it shares the lock on this object
     * with the other getters.
     */
    @Override // br.com.obnelia.appmail.database.AppDatabase
    public MailSendDao mailSendDao() {
        MailSendDao mailSendDao;
        if (this._mailSendDao != null) {
            return this._mailSendDao;
        }
        synchronized (this) {
            if (this._mailSendDao == null) {
                this._mailSendDao = new MailSendDao_Impl(this);
            }
            mailSendDao = this._mailSendDao;
        }
        return mailSendDao;
    }

    /**
     * Same lazy, once-only creation, for the MailRead table.
     */
    @Override // br.com.obnelia.appmail.database.AppDatabase
    public MailReadDao mailReadDao() {
        MailReadDao mailReadDao;
        if (this._mailReadDao != null) {
            return this._mailReadDao;
        }
        synchronized (this) {
            if (this._mailReadDao == null) {
                this._mailReadDao = new MailReadDao_Impl(this);
            }
            mailReadDao = this._mailReadDao;
        }
        return mailReadDao;
    }

    /**
     * Same lazy, once-only creation, for the Reference table.
     */
    @Override // br.com.obnelia.appmail.database.AppDatabase
    public ReferenceDao referenceDao() {
        ReferenceDao referenceDao;
        if (this._referenceDao != null) {
            return this._referenceDao;
        }
        synchronized (this) {
            if (this._referenceDao == null) {
                this._referenceDao = new ReferenceDao_Impl(this);
            }
            referenceDao = this._referenceDao;
        }
        return referenceDao;
    }

    /**
     * Same lazy, once-only creation, for the Contact table.
     */
    @Override // br.com.obnelia.appmail.database.AppDatabase
    public ContactDao contactDao() {
        ContactDao contactDao;
        if (this._contactDao != null) {
            return this._contactDao;
        }
        synchronized (this) {
            if (this._contactDao == null) {
                this._contactDao = new ContactDao_Impl(this);
            }
            contactDao = this._contactDao;
        }
        return contactDao;
    }

    /**
     * Same lazy, once-only creation, for the AttachmentBarcode table.
     */
    @Override // br.com.obnelia.appmail.database.AppDatabase
    public AttachmentBarcodeDao attachmentBarcodeDao() {
        AttachmentBarcodeDao attachmentBarcodeDao;
        if (this._attachmentBarcodeDao != null) {
            return this._attachmentBarcodeDao;
        }
        synchronized (this) {
            if (this._attachmentBarcodeDao == null) {
                this._attachmentBarcodeDao = new AttachmentBarcodeDao_Impl(this);
            }
            attachmentBarcodeDao = this._attachmentBarcodeDao;
        }
        return attachmentBarcodeDao;
    }

    /**
     * Same lazy, once-only creation, for the CalendarEventModel table.
     */
    @Override // br.com.obnelia.appmail.database.AppDatabase
    public CalendarEventModelDao calendarEventModelDao() {
        CalendarEventModelDao calendarEventModelDao;
        if (this._calendarEventModelDao != null) {
            return this._calendarEventModelDao;
        }
        synchronized (this) {
            if (this._calendarEventModelDao == null) {
                this._calendarEventModelDao = new CalendarEventModelDao_Impl(this);
            }
            calendarEventModelDao = this._calendarEventModelDao;
        }
        return calendarEventModelDao;
    }

    /**
     * Same lazy, once-only creation, for the MailStory table; each implementation receives this
     * database so its queries run through the same open helper and transactions.
     */
    @Override // br.com.obnelia.appmail.database.AppDatabase
    public MailStoryDao mailStoryDao() {
        MailStoryDao mailStoryDao;
        if (this._mailStoryDao != null) {
            return this._mailStoryDao;
        }
        synchronized (this) {
            if (this._mailStoryDao == null) {
                this._mailStoryDao = new MailStoryDao_Impl(this);
            }
            mailStoryDao = this._mailStoryDao;
        }
        return mailStoryDao;
    }
}
