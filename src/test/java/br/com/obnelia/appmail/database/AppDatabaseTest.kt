// The app's Room database (AppDatabase_Impl and the *Dao_Impl files kept from the
// first commit) opens under Robolectric, and what the app writes through its DAOs reads back.
package br.com.obnelia.appmail.database

import org.robolectric.RuntimeEnvironment
import br.com.obnelia.appmail.AppMail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    @Test
    fun theAppsDatabaseKeepsWhatItsDaosWrite() {
        // The cast needs Robolectric to build the app's own AppMail class, whose onCreate runs
        // before the test body.
        val app = RuntimeEnvironment.getApplication() as AppMail
        // AppMail.onCreate opened it with AppDatabase.createDatabase (file database, migrations 1..10).
        val db = AppMail.db
        // A second createDatabase call on the same app must also open; asking for the writable
        // database forces the open, which runs any pending migrations.
        val opened = AppDatabase.createDatabase(app)
        assertNotNull(opened.openHelper.writableDatabase)

        // A reply reference and the contacts of an account.
        val refId = db.referenceDao().add(Reference(email = "ana@mail.example", folder = "INBOX", uid = 7, sendType = SendType.REPLY.value))
        // add returns the new row id as a nullable value, and the !! below relies on this check.
        assertNotNull(refId)
        assertEquals("INBOX", db.referenceDao().get(refId!!)?.folder)

        db.contactDao().add(Contact("carla@mail.example", "Carla Dias", "ana@mail.example", true))
        db.contactDao().add(Contact("davi@mail.example", "Davi Lima", "ana@mail.example", false))
        db.contactDao().add(Contact("eva@mail.example", "Eva", "bruno@mail.example", false))
        // The names are sorted because the DAO's order isn't checked; Eva's row belongs to another
        // account and must not appear, whatever the flag.
        val anas = db.contactDao().getList("ana@mail.example").map { it.name }.sorted()
        assertEquals(listOf("Carla Dias", "Davi Lima"), anas)
        assertEquals(2, db.contactDao().count("ana@mail.example"))

        // Clearing one account leaves the other's rows.
        db.contactDao().clear("ana@mail.example")
        assertEquals(0, db.contactDao().count("ana@mail.example"))
        // Bruno's count staying at 1 shows that clear works per account and does not empty the
        // table.
        assertEquals(1, db.contactDao().count("bruno@mail.example"))
        // Removal takes the entity read back, so the row must still exist at this point.
        db.referenceDao().remove(db.referenceDao().get(refId)!!)
        assertNull(db.referenceDao().get(refId))
    }
}
