/*
 * Shows a list of help links read from the remote config value "help_links" and opens the link the
 * user taps. On create, loadItems builds an Observable whose subscription first puts a single
 * loading row in the adapter. It then parses the JSON and either replaces the whole list with one
 * row per link or turns that first row into an error row. The subscription is held in disposables
 * and cleared in onDestroy, and taps come back through onMessageReceived because the activity is
 * the adapter's listener.
 */
package br.com.obnelia.appmail

import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import app.mail.support.BaseActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonParser
import app.ui.binding.CoordinatorToolbarHeaderBinding
import app.mail.log.Logger
import model.HelpLink
import model.HelpLinks
import app.calendar.util.UriOpener
import java.io.StringReader
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.ObservableEmitter

class HelpActivity : BaseActivity(), MailListener {

    private lateinit var binding: CoordinatorToolbarHeaderBinding
    private lateinit var adapter: HelpAdapter
    /**
     * Holds the load subscription so onDestroy can dispose it.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()


    private fun loadItems() {
        Logger.instance.info("syncItems", "Loading items")
        val observable: Disposable

        // doOnSubscribe fires before create runs fetchHelpLinks, so the loading row is already at
        // position 0 when either the result handler or the error handler edits the list.
        observable = Observable
            .create(::fetchHelpLinks)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(::showLoadingState)
            .subscribe(::showLoadedItems) { error ->
                onLoadError(error)
            }

        disposables.add(observable)
    }

    private fun onLoadError(error: Throwable) {
        Logger.instance.error("syncItems", "Error to load items", error)
        // Relies on the loading row added by showLoadingState being at index 0; that row is
        // replaced by the error row.
        adapter.helpItems[0] = HelpItem(HelpItem.HelpItemType.ERROR)
        adapter.notifyItemChanged(0)
    }

    private fun fetchHelpLinks(emitter: ObservableEmitter<HelpLinks>) {
        AppMail.ensureInitialized()

        val ajudaRemote = FirebaseRemoteConfig.getInstance()
        // When the key is absent, json stays null and the empty string given to the parser cannot
        // yield an object with "links", so the catch below reports the failure through the
        // emitter.
        val json = if (ajudaRemote.getKeysByPrefix("help_links").contains("help_links")) {
            ajudaRemote.getValue("help_links").asString()
        } else {
            null
        }

        try {
            val links = HelpLinks()
            // Each entry of the "links" array holds a "title" and a "link"
            val items = JsonParser.parseReader(StringReader(json ?: "")).asJsonObject.get("links").asJsonArray
            // For example, {"links":[{"title":"A","link":"b"}]} gives one HelpLink with title A
            // and link b; an entry missing either field throws, and the whole load fails.
            for (item in items) {
                val helpLink = item.asJsonObject
                links.items.add(HelpLink(helpLink.get("title").asString, helpLink.get("link").asString))
            }
            emitter.onNext(links)
        } catch (e: Exception) {
            Logger.instance.error("syncItems", "not convert json to object", e)
            emitter.onError(e)
        }
    }

    private fun showLoadingState(disposable: Disposable?) {
        adapter.helpItems.add(HelpItem(HelpItem.HelpItemType.LOAD))
        adapter.notifyItemChanged(0)
    }

    private fun showLoadedItems(links: HelpLinks) {
        Logger.instance.info("syncItems", "Finish loading. Creating views")

        // Clearing first drops the loading row so only link rows remain.
        adapter.helpItems.clear()
        links.items.forEach { helpItem ->
            adapter.helpItems.add(HelpItem(helpItem.title, helpItem.link))
        }

        adapter.notifyDataSetChanged()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        binding = CoordinatorToolbarHeaderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Passing the activity as listener is how taps reach onMessageReceived.
        adapter = HelpAdapter(ArrayList(), this)

        with (binding.header.content) {
            layoutManager = LinearLayoutManager(this@HelpActivity, LinearLayoutManager.VERTICAL, false)
            adapter = this@HelpActivity.adapter
        }

        loadItems()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops a late result or error from updating the adapter of a destroyed
        // activity.
        disposables.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        AppMail.metrics
            .trackScreen(Screen.AJUDA, AnalyticsParams.buildScreenParams("ajuda"))
    }

    override fun onMessageReceived(helpItem: HelpItem) {
        // Items with a null or empty link are ignored.
        if (!helpItem.link.isNullOrEmpty()) {
            UriOpener.open(this, Uri.parse(helpItem.link))
        }
    }
}
