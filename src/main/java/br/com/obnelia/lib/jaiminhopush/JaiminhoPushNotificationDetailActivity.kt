/*
 * Shows a push notification's title, message and optional link button, read from a serialized
 * NotificationData in the launching intent. onCreate fills the views. When the intent's from_push
 * flag is true, it also reports the page view through NotificationSender, passing the data along.
 * If the intent carries no data, the screen closes and logs an error. The link button opens the
 * link in a viewer app, but only when the link passes URL validation. The toolbar's up arrow acts
 * as back.
 */
package br.com.obnelia.lib.jaiminhopush

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.URLUtil
import androidx.appcompat.app.AppCompatActivity
import app.push.model.NotificationData
import app.push.notifications.NotificationSender
import push.R
import org.koin.android.ext.android.getKoin
import viewbinding.JaiminhoPushNotificationDetailBinding

class JaiminhoPushNotificationDetailActivity : AppCompatActivity() {
    /**
     * Fetched from Koin on first use, so only the from_push path resolves it.
     */
    private val viewModel: NotificationSender by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(NotificationSender::class, null, null)
    }

    lateinit var binding: JaiminhoPushNotificationDetailBinding

    /**
     * Set in onCreate only when the intent carries data; openLink reads it, and the button that
     * calls openLink is wired only after it is set.
     */
    lateinit var notificationData: NotificationData

    fun openLink() {
        val link = notificationData.link
        if (link == null) return
        if (!URLUtil.isValidUrl(link)) return
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = JaiminhoPushNotificationDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationIcon(R.drawable.btn_back_arrow)

        intent.extras?.getSerializable("notification_data", NotificationData::class.java)?.let { data ->
            notificationData = data
            val jaiminhoPushNotificationDetailContentBinding = binding.content

            jaiminhoPushNotificationDetailContentBinding.title.text = data.title
            jaiminhoPushNotificationDetailContentBinding.message.text = data.message
            // The button shows only when there is both a non-blank label and a link.
            jaiminhoPushNotificationDetailContentBinding.button.visibility =
                if (data.linkText.isNullOrBlank() || data.link == null) View.GONE
                else {
                    jaiminhoPushNotificationDetailContentBinding.button.text = data.linkText
                    View.VISIBLE
                }

            jaiminhoPushNotificationDetailContentBinding.button.setOnClickListener { openLink() }

            if (intent.extras?.getBoolean("from_push") == true) {
                viewModel.sendWithData(getString(R.string.jaiminho_analytics_push_notification_page),data)
            }
        } ?: run {
            finish()
            Log.e("JaiminhoPushNotificationDetailActivity::onCreate", "Bad intent")
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
