@file:JvmName("MigrationsKt")

package br.com.obnelia.appmail.database

import app.account.AccountManager
import java.util.GregorianCalendar
import app.migration.a_2
import x0.g_2

val MIGRATION_1_2 = object : a_2(1, 2) {
    override fun migrate(database: g_2) {
        // Single quotes are doubled so the address stays a valid SQL literal
        val email = AccountManager.getCurrentEmail().replace("'", "''")
        // NOT NULL on an added column requires a default, which also fills rows already present.
        database.A("ALTER TABLE MailDraft ADD COLUMN email TEXT DEFAULT '$email' NOT NULL")
        database.A("ALTER TABLE MailSend ADD COLUMN email TEXT DEFAULT '$email' NOT NULL")
    }
}

val MIGRATION_2_3 = object : a_2(2, 3) {
    override fun migrate(database: g_2) {
        // Any stored contacts are discarded. The new key lets one address be stored once per
        // account.
        database.A("DROP TABLE IF EXISTS Contact;")
        database.A(
            "CREATE TABLE Contact(email TEXT NOT NULL, " +
                "name TEXT NOT NULL, " +
                "accountEmail TEXT NOT NULL, " +
                "isFavorite INTEGER NOT NULL, " +
                "PRIMARY KEY (email, accountEmail))",
        )
    }
}

val MIGRATION_3_4 = object : a_2(3, 4) {
    override fun migrate(database: g_2) {
        // Existing rows take the migration time as their dateTimeMillis.
        val now = GregorianCalendar().timeInMillis
        database.A(
            "CREATE TABLE MailRead2(email TEXT NOT NULL, " +
                "folder TEXT NOT NULL, " +
                "uid INTEGER NOT NULL, " +
                "jsonMailCompress BLOB NOT NULL, " +
                "dateTimeMillis INTEGER NOT NULL, " +
                "PRIMARY KEY (email, folder, uid))",
        )

        // SELECT * relies on the old MailRead columns matching the first four MailRead2 columns in
        // order. Copying must happen before the drop, or the rows are lost.
        database.A("INSERT INTO MailRead2 SELECT *, $now FROM MailRead")
        database.A("DROP TABLE MailRead")
        // Renaming back keeps the table name that other statements use.
        database.A("ALTER TABLE MailRead2 RENAME TO MailRead;")
    }
}

val MIGRATION_4_5 = object : a_2(4, 5) {
    override fun migrate(database: g_2) {
        database.A(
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

val MIGRATION_5_6 = object : a_2(5, 6) {
    override fun migrate(database: g_2) {
        database.A("ALTER TABLE AttachmentDownload ADD COLUMN requestId INTEGER")
    }
}

val MIGRATION_6_7 = object : a_2(6, 7) {
    override fun migrate(database: g_2) {
        // Existing rows get an empty pathMail.
        database.A("ALTER TABLE MailRead ADD COLUMN pathMail TEXT DEFAULT '' NOT NULL")
        database.A("ALTER TABLE MailDraft ADD COLUMN pathMail TEXT DEFAULT '' NOT NULL")
        database.A("ALTER TABLE MailSend ADD COLUMN pathMail TEXT DEFAULT '' NOT NULL")
    }
}

val MIGRATION_7_8 = object : a_2(7, 8) {
    override fun migrate(database: g_2) {
        database.A(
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

val MIGRATION_8_9 = object : a_2(8, 9) {
    override fun migrate(database: g_2) {
        database.A("ALTER TABLE MailDraft ADD COLUMN remoteUid INTEGER")
        database.A("ALTER TABLE MailSend ADD COLUMN remoteUid INTEGER")
    }
}

val MIGRATION_9_10 = object : a_2(9, 10) {
    override fun migrate(db: g_2) {
        // A story is unique per account, folder, channel and uid.
        db.A("CREATE TABLE MailStory(channelId TEXT NOT NULL, uid INTEGER NOT NULL, folderName TEXT NOT NULL, account TEXT NOT NULL, unseen INTEGER NOT NULL, date INTEGER NOT NULL, PRIMARY KEY (account, folderName, channelId, uid))")
    }
}
