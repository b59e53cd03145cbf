/*
 * Feeds a jaiminho_push data message straight to the app's messaging service, then follows the
 * posted notification's content intent into the detail screen. The title and message in the data
 * bundle must come out unchanged in that screen's views. Building the service with Robolectric and
 * calling onMessageReceived stands for a delivered push; no account is signed in, and the server
 * only runs around the test.
 */
package br.com.obnelia.appmail.service

import android.app.NotificationManager
import android.os.Bundle
import android.widget.TextView
import br.com.obnelia.appmail.R
import br.com.obnelia.lib.jaiminhopush.JaiminhoPushNotificationDetailActivity
import com.google.firebase.messaging.RemoteMessage
import mailserver.MailServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.AppServer

/** Push: a jaiminho_push message posts a notification whose tap opens its detail screen. */
@RunWith(RobolectricTestRunner::class)
class JaiminhoPushTest {
    private var server: MailServer? = null

    @Before fun setUp() { server = AppServer.start() }

    @After fun tearDown() = AppServer.stop(server)

    @Test fun aJaiminhoPushOpensItsDetailScreen() {
        val bundle = Bundle().apply {
            putString("type", "jaiminho_push"); putString("title", "Oferta"); putString("message", "Desconto hoje")
            putString("link", "https://portal.example/oferta"); putString("link_text", "Ver oferta")
        }
        val service = Robolectric.buildService(UOFirebaseInstanceService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(bundle))

        val app = RuntimeEnvironment.getApplication()
        // single fails if the push posted no notification or more than one.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // savedIntent is the intent inside the PendingIntent, so building the activity from it
        // does what a tap would start.
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(JaiminhoPushNotificationDetailActivity::class.java.name, tap.component!!.className)
        val detail = Robolectric.buildActivity(JaiminhoPushNotificationDetailActivity::class.java, tap).setup().get()
        // The detail screen shows the bundle's title and message as they were sent.
        assertEquals("Oferta", detail.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Desconto hoje", detail.findViewById<TextView>(R.id.message).text.toString())
    }
}
