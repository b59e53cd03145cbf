// The periodic user-info work that the app schedules refreshes each account's stored info
// (the quota) from the server.
package br.com.obnelia.appmail.worker

import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.cache2.CacheKey
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import mailserver.MailServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testsupport.AppServer
import java.util.UUID
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UserInfoWorkerTest {
    private lateinit var server: MailServer
    private val email = "ana@mail.example"

    @Before fun setUp() {
        app.mail.download.HostKeyStore.install()
        server = AppServer.start()
        AppServer.signIn(server, email)
    }

    /**
     * AppServer.stop also resets Koin and the EventBus, so the next test's app start begins clean.
     */
    @After fun tearDown() = AppServer.stop(server)

    /** The scheduled work's run, as the system's job scheduler starts it (its first run comes after the initial delay). */
    private fun runWork(id: UUID) = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).startWork(id.toString())

    /** The quota used in the stored user info, once it is [expected] (the store is written in the background). */
    private fun storedQuota(expected: Long): Long? {
        var stored: Long? = null
        for (i in 0 until 100) {
            // Reads the stored info for the account's cache key. While nothing is stored yet, the
            // cast yields null, so the loop keeps waiting.
            stored = (AppMail.cacheDisk.get(CacheKey.USER_INFO.buildKey(email), UserData.UserInfo::class.java) as UserData.UserInfo?)?.quotaUsed
            // Stops as soon as the expected figure appears. After 100 reads the last value read is
            // returned, so a failed assertion shows what was actually stored.
            if (stored == expected) break
            // Advancing the main looper runs its due posts. The real sleep gives the worker's
            // background threads time to write the store.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        return stored
    }

    /** In kilobytes, as user_info answers (a started kilobyte counts). */
    private fun serverQuota() = (server.store.account(email)!!.mails.sumOf { m -> m.body.length.toLong() + m.attachments.sumOf { it.data.size.toLong() } } + 1023) / 1024

    @Test fun theUserInfoWorkRefreshesTheStoredQuotaFromTheServer() {
        // single() fails unless exactly one work is enqueued under this unique name, so the app's
        // start must already have scheduled it.
        val scheduled = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork("user_info_worker_process").get().single()
        // The mails go away on the server: the figure the work brings is the server's present one.
        server.store.account(email)!!.mails.clear()

        // Starts the work by its id straight away, without waiting out the initial delay the
        // periodic schedule has.
        runWork(scheduled.id)
        // With every mail cleared, serverQuota() is (0 + 1023) / 1024 = 0. A mail of 1500 bytes
        // would give (1500 + 1023) / 1024 = 2.
        assertEquals(serverQuota(), storedQuota(serverQuota()))
    }
}
