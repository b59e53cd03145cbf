/*
 * Room migrations that move the schema one version at a time from 1 to 10, each running raw SQL
 * through execSQL. Most steps add a column or a table. Two steps change existing data: 2→3 drops
 * and recreates Contact, and 3→4 copies MailRead into a new table so that it can gain a NOT NULL
 * timestamp.
 */
@file:JvmName("MigrationsKt")

package br.com.obnelia.appmail.database

import app.account.AccountManager
import java.util.GregorianCalendar
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Rows that already exist in MailDraft and MailSend get the currently signed-in account's address
 * through the column default.
 */
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Single quotes are doubled so the address stays a valid SQL literal
        val email = AccountManager.getCurrentEmail().replace("'", "''")
        database.execSQL("ALTER TABLE MailDraft ADD COLUMN email TEXT DEFAULT '$email' NOT NULL")
        database.execSQL("ALTER TABLE MailSend ADD COLUMN email TEXT DEFAULT '$email' NOT NULL")
    }
}

val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Any contacts stored before version 3 are discarded. The composite key lets the same
        // address appear once for each account.
        database.execSQL("DROP TABLE IF EXISTS Contact;")
        database.execSQL(
            "CREATE TABLE Contact(email TEXT NOT NULL, " +
                "name TEXT NOT NULL, " +
                "accountEmail TEXT NOT NULL, " +
                "isFavorite INTEGER NOT NULL, " +
                "PRIMARY KEY (email, accountEmail))",
        )
    }
}

val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // One timestamp, taken at migration time, is given to every copied row.
        val now = GregorianCalendar().timeInMillis
        database.execSQL(
            "CREATE TABLE MailRead2(email TEXT NOT NULL, " +
                "folder TEXT NOT NULL, " +
                "uid INTEGER NOT NULL, " +
                "jsonMailCompress BLOB NOT NULL, " +
                "dateTimeMillis INTEGER NOT NULL, " +
                "PRIMARY KEY (email, folder, uid))",
        )

        // SELECT * depends on the old MailRead columns being exactly email, folder, uid and
        // jsonMailCompress in that order. $now then fills dateTimeMillis as the fifth value.
        database.execSQL("INSERT INTO MailRead2 SELECT *, $now FROM MailRead")
        // The old table is dropped before the rename so that MailRead2 can take its name.
        database.execSQL("DROP TABLE MailRead")
        database.execSQL("ALTER TABLE MailRead2 RENAME TO MailRead;")
    }
}

val MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE AttachmentBarcode(attachmentId TEXT NOT NULL, " +
                "type INTEGER, " +
                "value REAL, " +
                "date INTEGER, " +
                "barcode TEXT, " +
                "barcodeDigitable TEXT, " +
                "isAnswered INTEGER, " +
                "PRIMARY KEY (attachmentId))",
        )
    }
}

val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // There is no default, so existing downloads get a NULL requestId.
        database.execSQL("ALTER TABLE AttachmentDownload ADD COLUMN requestId INTEGER")
    }
}

val MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The '' default lets existing rows satisfy NOT NULL.
        database.execSQL("ALTER TABLE MailRead ADD COLUMN pathMail TEXT DEFAULT '' NOT NULL")
        database.execSQL("ALTER TABLE MailDraft ADD COLUMN pathMail TEXT DEFAULT '' NOT NULL")
        database.execSQL("ALTER TABLE MailSend ADD COLUMN pathMail TEXT DEFAULT '' NOT NULL")
    }
}

val MIGRATION_7_8 = object : Migration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Keying on uid plus email lets the same event uid exist under more than one account.
        database.execSQL(
            "CREATE TABLE CalendarEventModel(uid TEXT NOT NULL, " +
                "email TEXT NOT NULL, " +
                "name TEXT NOT NULL, " +
                "description TEXT, " +
                "dateStart INTEGER NOT NULL, " +
                "dateEnd INTEGER NOT NULL, " +
                "allDay INTEGER NOT NULL, " +
                "ruleEnd INTEGER, " +
                "ruleFrequencyValue TEXT, " +
                "ruleFrequency TEXT, " +
                "ruleExcludedDates TEXT, " +
                "reminder INTEGER, " +
                " PRIMARY KEY (uid, email))",
        )
    }
}

val MIGRATION_8_9 = object : Migration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE MailDraft ADD COLUMN remoteUid INTEGER")
        database.execSQL("ALTER TABLE MailSend ADD COLUMN remoteUid INTEGER")
    }
}

val MIGRATION_9_10 = object : Migration(9, 10) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Column names match the MailStory class fields. The key orders the columns as account,
        // folderName, channelId, uid.
        db.execSQL("CREATE TABLE MailStory(channelId TEXT NOT NULL, uid INTEGER NOT NULL, folderName TEXT NOT NULL, account TEXT NOT NULL, unseen INTEGER NOT NULL, date INTEGER NOT NULL, PRIMARY KEY (account, folderName, channelId, uid))")
    }
}
