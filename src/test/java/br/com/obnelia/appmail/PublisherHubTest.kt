// The product hub lists the published offers of the hub document the server serves.
package br.com.obnelia.appmail

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mailserver.MailServer
import mailserver.PUBLISHER_PATH
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testsupport.AppServer
import java.util.concurrent.TimeUnit

/**
 * Runs the hub activity against a server that also serves the hub document, and compares the
 * titles on screen with the document's published offers.
 */
@RunWith(RobolectricTestRunner::class)
class PublisherHubTest {
    private lateinit var server: MailServer

    @Before fun setUp() {
        server = AppServer.start()
        // The host creates the manifest's providers at the app's start (Robolectric leaves that out): Picasso's gives it its context.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java, "br.com.obnelia.mail.uol.com.squareup.picasso")
        // The hub's own host (Remote Config publisher_hub_url) is the stand-in server too.
        AppServer.setConfig("publisher_hub_url" to server.baseUrl + PUBLISHER_PATH)
    }

    @After fun tearDown() = AppServer.stop(server)

    @Test fun theHubListsTheServersPublishedOffersOnly() {
        val offers = server.store.publisherHub.getAsJsonArray("offers").map { it.asJsonObject }
        // Expected titles are the published offers' titles in the document's order; unpublished
        // ones must not show.
        val published = offers.filter { it.get("published").asBoolean }.map { it.get("title").asString }

        val activity = Robolectric.buildActivity(PublisherHubActivity::class.java).setup().get()
        // The list is found by searching the activity's views; the !! fails if there is none.
        val list = recycler(activity.window.decorView)!!
        var shown = emptyList<String>()
        for (i in 0 until 100) {
            // Forces a layout pass at 1080 by 5000 px so the RecyclerView creates child rows for
            // its loaded items; without it childCount can stay 0.
            list.measure(0, 0); list.layout(0, 0, 1080, 5000)
            // Collects titles from the laid-out rows, skipping children without a title view.
            shown = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_publisher_title)?.text?.toString() }
            if (shown.isNotEmpty()) break
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        // List equality checks order and that no unpublished offer was shown.
        assertEquals(published, shown)
    }

    /**
     * Depth-first in child order: returns the first RecyclerView found at or below v, or null.
     */
    private fun recycler(v: android.view.View): RecyclerView? = v as? RecyclerView
        ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { recycler(g.getChildAt(it)) } }
}
