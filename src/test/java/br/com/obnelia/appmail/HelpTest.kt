// The help screen lists the links that Remote Config help_links names.
package br.com.obnelia.appmail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * Builds the help screen, reads the help_links value from Remote Config as JSON and checks that
 * the screen's list shows exactly the titles of its links array, in order.
 */
@RunWith(RobolectricTestRunner::class)
class HelpTest {
    /**
     * Koin's global context is stopped after each test so the next test's application can start it
     * again.
     */
    @After fun tearDown() { stopKoin() }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test fun helpListsTheConfiguredLinks() {
        val activity = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The value must be a JSON object whose links array holds objects with a title each.
        val links = JSONObject(FirebaseRemoteConfig.getInstance().getValue("help_links").asString()).getJSONArray("links")
        val titles = (0 until links.length()).map { links.getJSONObject(it).getString("title") }

        val list = recycler(activity.window.decorView)!!
        // A zero measure spec is unspecified, and the tall layout leaves room for every row to be
        // created before its texts are read.
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        // Blank texts are dropped, so every other text in the rows must be a title, in the links'
        // order.
        assertEquals(titles, texts(list).filter { it.isNotBlank() })
    }

    /**
     * First RecyclerView found depth first, or null.
     */
    private fun recycler(v: android.view.View): RecyclerView? = v as? RecyclerView
        ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { recycler(g.getChildAt(it)) } }
}
