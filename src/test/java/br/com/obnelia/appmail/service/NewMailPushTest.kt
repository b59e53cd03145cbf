// A new_mail push posts the account's notification, whose tap opens that mail; invalidate_token signs out.
package br.com.obnelia.appmail.service

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import app.account.AccountManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.ReadActivity
import br.com.obnelia.appmail.model.parcelable.MailPreviewParcelable
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import mailserver.MailServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testsupport.AppServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NewMailPushTest {
    private lateinit var server: MailServer
    private val email = "ana@mail.example"

    @Before fun setUp() {
        app.mail.download.HostKeyStore.install()
        server = AppServer.start()
        AppServer.signIn(server, email)
        AppMail.registerReceivers() // as the login does once the account is signed in
        // Granted because, from Android 13 on, the platform refuses notifications without
        // POST_NOTIFICATIONS.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After fun tearDown() = AppServer.stop(server)

    /**
     * Each push builds a fresh service and hands it a RemoteMessage whose data are the given
     * string pairs; idling the main looper lets the work it posts run before the checks.
     */
    private fun push(vararg values: Pair<String, String>) {
        val service = Robolectric.buildService(UOFirebaseInstanceService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { values.forEach { (k, v) -> putString(k, v) } }))
        ShadowLooper.idleMainLooper()
    }

    @Test fun aNewMailPushPostsANotificationWhoseTapOpensThatMail() {
        val mail = server.store.account(email)!!.mailsIn("INBOX").first { it.subject == "Reunião de segunda" }
        // The payload repeats the seeded mail's uid, subject, first 40 body characters and sender,
        // so the mail that opens can be matched by uid and subject.
        val payload = JsonObject().apply {
            addProperty("uid", mail.uid); addProperty("user", email); addProperty("folder", "INBOX")
            addProperty("subject", mail.subject); addProperty("snippet", mail.body.take(40))
            add("from", JsonObject().apply { addProperty("email", mail.sender.email); addProperty("name", mail.sender.name) })
            add("to", JsonObject().apply { addProperty("email", email) })
        }
        push("type" to "new_mail", "mail" to payload.toString())

        val all = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications
        val posted = all.singleOrNull { it.channelId == "CHANNEL_NEW_MAIL#$email" && !it.isGroupSummary() }
        assertTrue("posted ${all.map { it.channelId }}", posted != null)
        val tap = shadowOf(posted!!.contentIntent).savedIntent
        assertEquals(BoxActivity::class.java.name, tap.component!!.className)

        // The box reads the tap's intent and starts the read screen itself, possibly after
        // loading. The loop tries up to 100 times, advancing the looper 100 ms and sleeping 20 ms
        // between tries.
        val box = Robolectric.buildActivity(BoxActivity::class.java, tap).setup().get()
        var read: Intent? = null
        for (i in 0 until 100) {
            read = shadowOf(box).nextStartedActivity
            if (read?.component?.className == ReadActivity::class.java.name) break
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        assertEquals(ReadActivity::class.java.name, read?.component?.className)
        // The read screen receives the mail as a parcelable under mail_preview; uid and subject
        // together identify the mail from the push.
        val opened = read!!.getParcelableExtra<MailPreviewParcelable>("mail_preview")!!.mailPreview!!
        assertEquals(mail.uid to mail.subject, opened.uid to opened.subject)
    }

    @Test fun aNewMailPushWhoseMailIsNotBase64PostsNothing() {
        // An encoded_mail value that can't be read as base64 must leave the notification list
        // empty.
        push("type" to "new_mail", "encoded_mail" to "abcde")
        val all = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue("posted ${all.map { it.channelId }}", all.isEmpty())
    }

    @Test fun anInvalidateTokenPushSignsTheAccountOut() {
        // The push names the account by its internal email from AccountManager, not the address
        // itself; afterwards no account remains and its token is cleared.
        push("type" to "invalidate_token", "email" to AccountManager.getInternalEmail(email))
        assertTrue(AccountManager.getEmails().isEmpty())
        assertEquals("", AccountManager.getToken(email))
    }

    /**
     * In Kotlin the infix and binds tighter than !=, so this masks the flags first; the result is
     * nonzero only for group summaries.
     */
    private fun android.app.Notification.isGroupSummary() = flags and android.app.Notification.FLAG_GROUP_SUMMARY != 0
}
