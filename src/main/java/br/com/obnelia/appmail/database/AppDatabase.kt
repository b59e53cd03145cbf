/*
 * Declares the Room database's DAO accessors and builds it from the file database.db with the
 * listed migrations registered. Main-thread queries are allowed, so DAO calls made on the UI
 * thread are not rejected by Room's main-thread check. Each call to createDatabase builds a new
 * instance.
 */
package br.com.obnelia.appmail.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class AppDatabase : RoomDatabase() {
    abstract fun mailStoryDao(): MailStoryDao
    abstract fun contactDao(): ContactDao
    abstract fun referenceDao(): ReferenceDao
    abstract fun mailReadDao(): MailReadDao
    abstract fun mailSendDao(): MailSendDao
    abstract fun mailDraftDao(): MailDraftDao
    abstract fun calendarEventModelDao(): CalendarEventModelDao
    abstract fun attachmentBarcodeDao(): AttachmentBarcodeDao
    abstract fun attachmentDownloadDao(): AttachmentDownloadDao

    companion object {
        private const val DB_NAME = "database.db"

        fun createDatabase(context: Context): AppDatabase {
            // Room chains the registered migrations from the file's stored version up to the
            // current schema version.
            return Room.databaseBuilder(context, AppDatabase::class.java, DB_NAME)
                .addMigrations(
                    MIGRATION_1_2,
                    MIGRATION_2_3,
                    MIGRATION_3_4,
                    MIGRATION_4_5,
                    MIGRATION_5_6,
                    MIGRATION_6_7,
                    MIGRATION_7_8,
                    MIGRATION_8_9,
                    MIGRATION_9_10
                )
                .allowMainThreadQueries()
                .build()
        }
    }
}
