// The mailbox's newsletter header shows the configured channels whose senders have mails on the
// server, and a channel opens its newest mail.
package app.mail.stories

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import br.com.obnelia.app.mail.newsletter.ui.customs.MailChannelsListView
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.ReadActivity
import br.com.obnelia.appmail.model.parcelable.MailPreviewParcelable
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import mailserver.MailServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import testsupport.HostNetwork
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NewsletterStoriesTest {
    private lateinit var server: MailServer
    private val email = "ana@mail.example"

    @Before fun setUp() {
        app.mail.download.HostKeyStore.install()
        server = AppServer.start()
        HostNetwork.connect()
        AppServer.signIn(server, email)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Two channels: one whose sender has mails on the server, one whose sender has none; and the Flash news.
        AppServer.setConfig("uol_flash_enabled" to "true", "stories_newsletter_config" to """{"enabled": true, "storiesDurationDays": 3650, "channels": [
            {"email": "noticias@news.example", "title": "Notícias do Dia"}, {"email": "vazio@news.example", "title": "Canal Vazio"}]}""")
    }

    @After fun tearDown() = AppServer.stop(server)

    /**
     * The check is polled up to 100 times. Each round idles the main looper for 100 ms and sleeps
     * 20 ms of real time so background threads can progress. On timeout it returns quietly, and
     * the assertion after it reports the failure.
     */
    private fun idleUntil(check: () -> Boolean) {
        for (i in 0 until 100) {
            if (check()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /**
     * This collects the text of every TextView depth first in child order, so EditText and Button
     * texts count too. Null views and other leaves add nothing.
     */
    private fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * This is a pre-order search that returns the first view passing test, which may be v itself.
     * It returns null when nothing matches.
     */
    private fun find(v: View?, test: (View) -> Boolean): View? = when {
        v == null -> null
        test(v) -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), test) }
        else -> null
    }

    /**
     * This runs a full measure and layout pass on the window at 1080 by 1920 pixels, so lists in
     * the header create their rows before their texts are read.
     */
    private fun layout(activity: BoxActivity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }

    /** The channel titles the mailbox's header shows. */
    private fun channels(activity: BoxActivity): List<String> {
        // The layout runs again on every call because the header changes as data arrives from the
        // server.
        layout(activity)
        return texts(find(activity.window.decorView) { it is MailChannelsListView })
    }

    private fun openMailbox(): BoxActivity {
        // setup() takes the activity through create, start and resume. The wait ends once the
        // channel whose sender has mails is shown; if it never appears, the test's assertions
        // fail.
        val activity = Robolectric.buildActivity(BoxActivity::class.java, Intent(RuntimeEnvironment.getApplication(), BoxActivity::class.java)).setup().get()
        idleUntil { channels(activity).contains("Notícias do Dia") }
        return activity
    }

    @Test fun theHeaderShowsTheChannelsWhoseSendersHaveMails() {
        val activity = openMailbox()
        val shown = channels(activity)
        assertTrue("shown $shown", shown.contains("Notícias do Dia"))
        // The empty channel's sender has no mails on the server, so the header must leave it out
        // even though it is configured.
        assertFalse("shown $shown", shown.contains("Canal Vazio"))
    }

    @Test fun openingAChannelShowsItsNewestMailAndReadMoreOpensIt() {
        val activity = openMailbox()
        val title = find(activity.window.decorView) { it is TextView && it.text.toString() == "Notícias do Dia" }!!
        // The channel's circle, next to its title, takes the tap.
        (title.parent as View).findViewById<View>(br.com.obnelia.appmail.R.id.container).performClick()
        // The expected mail is the newest one in the server's inbox from the channel's sender,
        // picked by date. maxBy throws if that sender has no mails.
        val newest = server.store.account(email)!!.mailsIn("INBOX").filter { it.sender.email == "noticias@news.example" }.maxBy { it.date }

        // The story page shows the mail's body in its web view.
        val sheet = { activity.supportFragmentManager.fragments.filterIsInstance<app.stories.StoriesSheetFragment>().singleOrNull()?.view }
        // These lambdas are evaluated on each call, so they pick up the sheet and its web view
        // once they appear.
        val page = { find(sheet()) { it is WebView } as WebView? }
        // The shadow records the data last passed to loadDataWithBaseURL. It stays null until the
        // story page loads the mail's body.
        val body = { page()?.let { shadowOf(it).lastLoadDataWithBaseURL?.data } }
        idleUntil { body() != null }
        assertTrue("body ${body()}", body()!!.contains("Resumo das principais notícias."))

        (find(sheet()) { it is TextView && it.text.toString() == "Ler mais" })!!.performClick()
        // The next activity started must be ReadActivity, carrying the newest mail's uid inside
        // the "mail_preview" parcelable.
        val read = shadowOf(activity).nextStartedActivity
        assertEquals(ReadActivity::class.java.name, read.component!!.className)
        assertEquals(newest.uid, read.getParcelableExtra<MailPreviewParcelable>("mail_preview")!!.mailPreview!!.uid)
    }

    @Test fun flashOpensTheConfiguredPageWithTheSessionCookie() {
        val activity = openMailbox()
        val flash = find(activity.window.decorView) { it is TextView && it.text.toString() == "Flash" }!!
        (flash.parent as View).performClick()
        val shownPage = { activity.supportFragmentManager.fragments.filterIsInstance<app.stories.WebFragment>().singleOrNull() }
        idleUntil { shownPage()?.view != null }

        val page = shownPage()!!
        val web = find(page.view) { it is WebView } as WebView
        // The expected address is read from Remote Config when the test runs, so it matches
        // whatever value the configured key holds.
        assertEquals(FirebaseRemoteConfig.getInstance().getValue("uol_flash_url").asString(), shadowOf(web).lastLoadedUrl)
        // After the page opens, CookieManager must hold a SESS cookie for the portal host. orEmpty
        // turns a missing cookie into a failed check rather than an exception.
        assertTrue(android.webkit.CookieManager.getInstance().getCookie("https://www.portal.example").orEmpty().contains("SESS="))
    }
}
