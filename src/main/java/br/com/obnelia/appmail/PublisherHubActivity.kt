/*
 * Shows a list of publisher offers in a recycler view under a toolbar. onCreate sets up the list
 * and toolbar, records a screen view and calls loadPublishers, which shows a single loading row
 * and enqueues a request taken from Koin, with this activity as its listener. The request answers
 * through onSuccess, which replaces the rows with published offers or a single EMPTY row, or
 * through onError, which clears the rows and lets the user retry or leave. Tapping a row opens
 * that offer's link and records an analytics event.
 */
package br.com.obnelia.appmail

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.HubPublisherAdapter
import app.calendar.util.UriOpener
import app.mail.analytics.ActionType
import app.mail.analytics.Screen
import app.mail.analytics.AnalyticsParams.Companion.buildScreenParams
import app.mail.log.Logger
import app.mail.support.BaseActivity
import app.mail.support.ConditionalDividerDecoration
import app.ui.binding.IncludedToolbarBinding
import br.com.obnelia.appmail.model.recyclerview.ItemHubPublisher
import br.com.obnelia.appmail.requests.retrofit.UOPublisherRequest
import br.com.obnelia.appmail.requests.retrofit.data.publisher.HubDetail
import org.koin.android.ext.android.getKoin

class PublisherHubActivity : BaseActivity(), UOPublisherRequest.Listener,
    HubPublisherAdapter.PublisherClickListener {

    /**
     * The same list is handed to the adapter, and onItemClick reads from it by position.
     */
    private val items = ArrayList<ItemHubPublisher>()
    private val adapter = HubPublisherAdapter(items, this)
    private lateinit var binding: IncludedToolbarBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = IncludedToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        with(binding.includedPanel.recyclerView) {
            // Orientation 1 with reverseLayout false gives a vertical, top-to-bottom list.
            val manager = LinearLayoutManager(this@PublisherHubActivity, 1, false)
            adapter = this@PublisherHubActivity.adapter
            setLayoutManager(manager)
            addItemDecoration(ConditionalDividerDecoration(this@PublisherHubActivity, 2131231131) { true })
        }
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        AppMail.metrics.trackScreen(Screen.PRODUTOS_UOL, buildScreenParams("produtos uol"))
        loadPublishers()
    }

    private fun loadPublishers() {
        // Any earlier content is replaced by one loading row, so a retry from onError also starts
        // from the placeholder.
        items.clear()
        items.add(ItemHubPublisher(ItemHubPublisher.Type.LOADING))
        // The listener is set before enqueue, so the activity is attached before any answer
        // arrives.
        val request = getKoin().get<UOPublisherRequest>(UOPublisherRequest::class, null, null)
        request.setListener(this)
        request.enqueue()
    }

    override fun onError() {
        items.clear()
        adapter.notifyDataSetChanged()
        // The action passed by position finishes the screen, while positiveAction calls
        // loadPublishers again, so the user can retry as often as they like.
        showAlertDialog(
                getString(2132017415),
                getString(2132017427),
                getString(2132017914),
                {
                    this@PublisherHubActivity.finish()
                },
                positiveText = getString(2132017893),
                positiveAction = {
                    loadPublishers()
                }
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSuccess(hubDetail: HubDetail) {
        adapter.items.clear()
        // Disabled offers or an empty offer list give one EMPTY row. Otherwise null entries and
        // unpublished offers are dropped: [A published, null, B unpublished] yields one row for A,
        // and if no offer survives, the list has no rows.
        val loadedList = when {
            !hubDetail.offersEnabled || hubDetail.offers.isEmpty() -> mutableListOf(ItemHubPublisher(ItemHubPublisher.Type.EMPTY))
            else -> hubDetail.offers.filterNotNull().filter { it.published }.map(::ItemHubPublisher).toMutableList()
        }
        adapter.items.addAll(loadedList)
        adapter.notifyDataSetChanged()
    }

    override fun onItemClick(position: Int) {
        // Rows whose itemHubData is null do nothing on tap.
        val item = items[position].itemHubData ?: return
        try {
            val uri = Uri.parse(item.link)
            UriOpener.open(this, uri)
            // The event name is one-based, so position 0 is reported as abrir_produto_1. It is
            // only sent if UriOpener.open returns without throwing.
            AppMail.metrics.trackEvent(Screen.PRODUTOS_UOL, "abrir_produto_${position + 1}", ActionType.ACAO_USUARIO, mapOf("cd_publisher_name" to item.name))
        } catch (ex: Throwable) {
            // Anything thrown while parsing, opening or tracking is logged with the link and
            // swallowed.
            Logger.instance.error("onOfferClicked", "Error to open link from publisher, link ${item.link}", ex)
        }
    }
}
