/*
 * Binds a newsletter channel list card. It wires the new-channel link and dialog callbacks, then
 * shows loading, empty or the channel listing according to the item's newsletter data. Channels
 * the list reports back are stored on that data and saved through a repository obtained lazily
 * from Koin. Before listing, a remote config flag decides whether the list's flash feature is on,
 * defaulting to enabled.
 */
package app.ui.holder

import android.net.Uri
import androidx.fragment.app.DialogFragment
import app.box.view.MailStoryFragment
import app.box.view.StoryNavigationFragment
import app.calendar.util.UriOpener
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools
import app.mail.analytics.FirebaseTracker
import app.mail.analytics.Screen
import mail.channels.model.ChannelType
import app.mail.folders.ItemBoxAdapter
import app.mail.folders.FolderActionListener
import app.mail.log.AppLog
import app.mail.stories.StoriesNewsletterRepository
import app.ui.binding.ChannelsListBinding
import br.com.obnelia.app.mail.newsletter.ui.customs.ListCallback
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.app.mail.newsletter.ui.customs.MailChannelsListView
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.lang.ref.WeakReference
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NewsletterViewHolder(private val binding: ChannelsListBinding) :
    ItemBoxViewHolder(binding.root), KoinComponent {

    /**
     * Resolved from Koin on first access and then reused for the holder's lifetime.
     */
    private val viewModel: StoriesNewsletterRepository by lazy(KoinPlatformTools.defaultLazyMode()) {
        getKoin().get(StoriesNewsletterRepository::class, null, null)
    }

    override fun bind(
        item: ItemBox?,
        folder: Folder,
        position: Int,
        adapter: ItemBoxAdapter
    ) {
        // Held weakly, so a dialog request is dropped once the listener is gone.
        val navigator = adapter.listenerRef

        binding.channelsList.setOnNewChannelClicked { openNewChannelLink() }
        // Dialogs the list asks to open are forwarded to the adapter's listener.
        binding.channelsList.setDialogOpener { showDialog(navigator, it) }
        val newsLetterData = item?.newsLetterData
        if (newsLetterData != null) {
            // Received channels are written back into the item, so a rebind of the same item sees
            // them, and they are also saved through the repository.
            binding.channelsList.setStateHandler(object : ListCallback<MailChannelsListView.MailChannel> {
                override fun onItemsReceived(channels: List<MailChannelsListView.MailChannel>) {
                    newsLetterData.channels = channels
                    viewModel.saveStories(channels)
                }
            })

            // Loading takes precedence over any channels already stored. An empty list with
            // loading off shows the empty state.
            if (newsLetterData.loading) {
                binding.channelsList.showLoading()
            } else if (newsLetterData.channels.isEmpty()) {
                binding.channelsList.showEmpty()
            } else {
                // Each channel type is mapped to a new fragment instance on every bind.
                binding.channelsList.recipientMap[ChannelType.MAIL] = MailStoryFragment()
                binding.channelsList.recipientMap[ChannelType.NEWS] = StoryNavigationFragment()

                // Remote flag, read as the requested type; enabled when missing or unreadable
                AppMail.context
                val defaultFlashEnabled = true
                val remoteConfig = FirebaseRemoteConfig.getInstance()
                var flashEnabled: Boolean? = null
                // The value is read only when the key exists among the remote keys; otherwise
                // flashEnabled stays null.
                if (remoteConfig.getKeysByPrefix("uol_flash_enabled").contains("uol_flash_enabled")) {
                    val configValue = remoteConfig.getValue("uol_flash_enabled")
                    // The target type is fixed to Boolean, so only the Boolean branch assigns
                    // flashEnabled. An unconvertible value is logged and leaves it null.
                    val type: KClass<*> = Boolean::class
                    when (type) {
                        Boolean::class -> try {
                            flashEnabled = configValue.asBoolean()
                        } catch (e: IllegalArgumentException) {
                            AppLog.error("GET_CONFIG", "don't convert value -> boolean", e)
                        }
                        String::class -> configValue.asString()
                        Int::class, Long::class -> try {
                            configValue.asLong()
                        } catch (e: IllegalArgumentException) {
                            AppLog.error("GET_CONFIG", "don't convert value -> long", e)
                        }
                        Float::class, Double::class -> try {
                            configValue.asDouble()
                        } catch (e: IllegalArgumentException) {
                            AppLog.error("GET_CONFIG", "don't convert value -> double", e)
                        }
                        JSONObject::class -> {
                            val text = configValue.asString()
                            try {
                                JSONObject(text)
                            } catch (e: JSONException) {
                                AppLog.error("GET_CONFIG", "don't convert string -> json", e)
                            }
                        }
                        JSONArray::class -> {
                            val text = configValue.asString()
                            try {
                                JSONArray(text)
                            } catch (e: JSONException) {
                                AppLog.error("GET_CONFIG", "don't convert string -> json array", e)
                            }
                        }
                    }
                }
                // For example, a missing key, or a value like "maybe" that asBoolean rejects,
                // gives null, so the flag becomes true.
                binding.channelsList.uolFlashEnabled = flashEnabled ?: defaultFlashEnabled

                binding.channelsList.showListing(newsLetterData.channels)
            }
        } else {
            // An item without newsletter data shows the empty state and installs no state handler.
            binding.channelsList.showEmpty()
        }

    }

    private fun openNewChannelLink() {
        // Nothing opens and nothing is tracked when the repository config has no link.
        viewModel.config.newChannelLink?.let {
            UriOpener.open(binding.root.context, Uri.parse(it))
            AppMail.metrics.trackEvent(Screen.LISTA_DE_EMAILS, "abrir_mais_canais")
        }
    }

    private
    fun showDialog(navigator: WeakReference<FolderActionListener>, dialog: DialogFragment) {
        // Does nothing once the weakly held listener has been collected.
        navigator.get()?.showNewsletterDialog(dialog)
    }


}
