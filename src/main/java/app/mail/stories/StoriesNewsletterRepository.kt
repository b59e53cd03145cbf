/*
 * Builds a stories-style newsletter strip from mails sent by channel senders listed in a remote
 * config entry. Stories live in a local table. syncMailsOfList adds in-range channel mails found
 * in an inbox listing. createNewsletterObservable either rebuilds the strip from that table or
 * replaces the table with the results of a server search. A shared cutoff bounds what is stored,
 * searched and shown. The cutoff is midnight today minus the configured number of days.
 */
package app.mail.stories

import android.content.Context
import io.reactivex.rxjava3.core.Observable
import com.google.gson.Gson
import app.account.AccountManager
import br.com.obnelia.app.mail.newsletter.ui.customs.MailChannelsListView
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.database.MailStory
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.SearchFilter
import br.com.obnelia.appmail.model.helper.DateFormat
import br.com.obnelia.appmail.model.recyclerview.NewsLetterItemBox
import br.com.obnelia.appmail.model.remoteconfig.StoriesNewsletterConfig
import br.com.obnelia.appmail.requests.retrofit.UOMailSearchRequest
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.mail.log.Logger
import mail.channels.model.ChannelType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class StoriesNewsletterRepository(private val context: Context) {

    /**
     * Holds the subscriptions of the server searches started by createNewsletterObservable.
     */
    private val disposables = CompositeDisposable()
    private val dateFormat = DateFormat()
    /**
     * The same string is the special channel's id and sender, and it is passed to the DAO whenever
     * stories are deleted or cleared.
     */
    private val senderName: String = context.getString(R.string.stories_sender)

    /**
     * Parsed once, on first access. A missing key, an empty value or JSON that Gson cannot parse
     * all give a default config built from false, 0, an empty list and null.
     */
    val config: StoriesNewsletterConfig by lazy {
        val json = getRemoteConfigValue<String>("stories_newsletter_config") ?: ""
        val defaultConfig = StoriesNewsletterConfig(false, 0, emptyList(), null)
        if (json.isEmpty()) {
            defaultConfig
        } else {
            try {
                Gson().fromJson(json, StoriesNewsletterConfig::class.java)
            } catch (e: Exception) {
                Logger.error("config", "not convert json to object", e)
                defaultConfig
            }
        }
    }

    /**
     * Computed once from the config. It serves as the search's sender filter and selects channel
     * mails during sync.
     */
    private val channelEmails: List<String> by lazy { config.channels.map { it.email } }

    private val mailStoryDao = AppMail.db.mailStoryDao()

    // Reads a remote config value as the requested type; null when the key is missing or the value does not convert.
    private inline fun <reified T> getRemoteConfigValue(key: String): T? {
        AppMail.ensureInitialized()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Checking that the key exists means a missing key returns null instead of a default
        // value.
        if (!remoteConfig.getKeysByPrefix(key).contains(key)) {
            return null
        }
        val value = remoteConfig.getValue(key)
        // Types not listed below also give null, so callers must handle null for every type.
        return when (T::class) {
            Boolean::class -> try {
                value.asBoolean() as? T
            } catch (e: IllegalArgumentException) {
                Logger.warning("GET_CONFIG", "don't convert value -> boolean", e)
                null
            }
            String::class -> value.asString() as? T
            Int::class, Long::class -> try {
                value.asLong() as? T
            } catch (e: IllegalArgumentException) {
                Logger.warning("GET_CONFIG", "don't convert value -> long", e)
                null
            }
            Float::class, Double::class -> try {
                value.asDouble() as? T
            } catch (e: IllegalArgumentException) {
                Logger.warning("GET_CONFIG", "don't convert value -> double", e)
                null
            }
            JSONObject::class -> try {
                JSONObject(value.asString()) as? T
            } catch (e: JSONException) {
                Logger.warning("GET_CONFIG", "don't convert string -> json", e)
                null
            }
            JSONArray::class -> try {
                JSONArray(value.asString()) as? T
            } catch (e: JSONException) {
                Logger.warning("GET_CONFIG", "don't convert string -> json array", e)
                null
            }
            else -> null
        }
    }

    /**
     * Drops stories dated before the cutoff and passes the special sender name to the DAO query.
     */
    private fun deleteOldStories() {
        mailStoryDao.deleteOld(getCutoffCalendar().time.time, senderName)
    }

    /**
     * Example: with storiesDurationDays 3 at 15:40, hour, minute and second become 00:00:00 and
     * the date moves back three days.
     */
    private fun getCutoffCalendar(): GregorianCalendar {
        return GregorianCalendar().apply {
            time = Date()
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            add(Calendar.DAY_OF_YEAR, -config.storiesDurationDays)
        }
    }

    /**
     * Works only from stored stories, with no network call. Stories are added oldest first. A
     * story whose channelId matches no configured channel email is dropped. Every story is
     * labelled with the inbox folder name, whatever folder is passed in.
     */
    private fun buildLocalNewsletter(account: Account, folder: Folder): NewsLetterItemBox {
        val stories = mailStoryDao.list(account.email, folder.folderName).sortedBy { it.date }
        val channels = createChannelMap()

        stories.forEach { story ->
            channels[story.channelId]?.stories?.add(
                MailChannelsListView.MailStories(
                    story.uid,
                    Folder.folderInbox().folderName,
                    story.unseen,
                    story.account,
                    story.date
                )
            )
        }

        return buildNewsletterItem(account, channels.values.toList())
    }

    /**
     * Searches the folder for mails from the channel senders since the cutoff. It then rewrites
     * the stored stories to match the result and returns the rebuilt strip.
     */
    private fun searchRemoteMails(
        account: Account,
        folder: Folder,
        lastUID: Long
    ): Observable<NewsLetterItemBox> {
        val filter = SearchFilter().apply {
            fromList = channelEmails
            since = dateFormat.formatUolDate(getCutoffCalendar())
        }

        return UOMailSearchRequest.asObservable(folder, filter, 1, 100, 0)
            .observeOn(Schedulers.io())
            .subscribeOn(AndroidSchedulers.mainThread())
            .map { response ->
                val channels = createChannelMap()

                response.mails
                    .sortedBy { it.date }
                    .forEach { preview ->
                        val stories = mailStoryDao.find(
                            account.email,
                            folder.folderName,
                            preview.sender.email,
                            preview.uid
                        )
                        // A mail already stored keeps its read state, and a mail not yet stored
                        // counts as unseen.
                        val unseen = stories.firstOrNull()?.unseen ?: true
                        val date = dateFormat.getGregorianCalendar(preview.date).time.time

                        // Previews from senders outside the configured channels find no map entry
                        // and are skipped.
                        channels[preview.sender.email]?.stories?.add(
                            MailChannelsListView.MailStories(
                                preview.uid.toLong(),
                                folder.folderName,
                                unseen,
                                account.email,
                                date
                            )
                        )
                    }

                val sortedChannels = channels.values.toList()
                // Clears the account's stored stories before saving the search result, so the
                // table mirrors this search.
                mailStoryDao.clear(account.email, senderName)
                saveStories(sortedChannels)

                // The uid is recorded only after the table is rewritten. A later syncMailsOfList
                // then treats listings that contain this uid as already covered.
                AccountManager.setNewsletterLastUidSync(account.email, lastUID)
                buildNewsletterItem(account, sortedChannels)
            }
    }

    /**
     * The single story's uid comes from a string resource, and a value that is not an integer
     * means there is no special channel.
     */
    private fun createSpecialChannel(account: Account): MailChannelsListView.MailChannel? {
        val title = context.getString(R.string.stories_sender)
        val icon = "https://play-lh.googleusercontent.com/v5YeGo5yNcm8TcbKhWJMKNmqm-PpnFZdMzlTrkSdmXZ4z3dWNnw0pCqIN3qfOwyczaI"
        val uidStr = context.getString(R.string.stories_uid)
        val uid = uidStr.toIntOrNull() ?: return null
        val folder = Folder.folderInbox().folderName
        val cutoff = getCutoffCalendar().time.time

        val savedStory = mailStoryDao.find(account.email, folder, title, uid).firstOrNull()

        // The story is hidden only when it is stored, already seen and older than the cutoff.
        // Example: seen, dated Sunday, cutoff Monday 00:00 means hidden. An unseen story, or one
        // never stored, is always shown.
        val shouldDisplay = savedStory?.let { story ->
            story.unseen || story.date >= cutoff
        } ?: true

        if (!shouldDisplay) {
            return null
        }

        val unseen = savedStory?.unseen ?: true
        // A never-stored special story is dated with the current time, so it counts as new.
        val date = savedStory?.date ?: Date().time

        val specialStory = MailChannelsListView.MailStories(
            uid = uid.toLong(),
            folder = folder,
            unseen = unseen,
            account = account.email,
            date = date
        )

        return MailChannelsListView.MailChannel(
            id = title,
            image = icon,
            title = context.getString(R.string.stories_title),
            stories = mutableListOf(specialStory),
            channelType = ChannelType.NEWS
        )
    }

    private fun buildNewsletterItem(
        account: Account,
        channels: List<MailChannelsListView.MailChannel>
    ): NewsLetterItemBox {
        // The special channel comes first, and channels without stories are dropped. The rest keep
        // the map's order, which is the config order.
        val finalList = buildList {
            createSpecialChannel(account)?.let { specialChannel ->
                add(specialChannel)
            }

            addAll(channels.filter { it.stories.isNotEmpty() })
        }

        return NewsLetterItemBox(false, finalList)
    }

    /**
     * Creates one empty MAIL channel per configured email, keyed by that email, so stories are
     * matched by sender address. When an email appears twice, the later config entry wins.
     */
    private fun createChannelMap(): MutableMap<String, MailChannelsListView.MailChannel> {
        return config.channels.associateBy(
            keySelector = { it.email },
            valueTransform = {
                MailChannelsListView.MailChannel(
                    it.email,
                    it.iconURL ?: "https://play-lh.googleusercontent.com/v5YeGo5yNcm8TcbKhWJMKNmqm-PpnFZdMzlTrkSdmXZ4z3dWNnw0pCqIN3qfOwyczaI",
                    it.title, mutableListOf(), ChannelType.MAIL
                )
            }
        ).toMutableMap()
    }

    /**
     * Inserts one row per story with the channel id as sender and does not check for existing
     * rows.
     */
    fun saveStories(channels: List<MailChannelsListView.MailChannel>) {
        channels.forEach { channel ->
            channel.stories.forEach { story ->
                mailStoryDao.add(MailStory(channel.id, story.folder, story.uid, story.account, story.date, story.unseen))
            }
        }
    }

    fun isNewsletterActive(): Boolean {
        // Both the enabled flag and at least one configured channel are required.
        return config.enabled && config.channels.isNotEmpty()
    }

    /**
     * Returns true when the listing does not contain the last synced uid, which means a server
     * search is needed. Only when the uid is present are in-range channel mails added, as unseen,
     * if they are not stored yet. Example: lastUid 500 and uids [502, 501, 500] adds any new
     * matches and returns false.
     */
    fun syncMailsOfList(folder: Folder, mailsOfList: Array<MailPreview>): Boolean {
        // Old stories are pruned on every call, whether or not anything is added.
        deleteOldStories()
        val lastUid = AccountManager.getNewsletterLastUidSync(AccountManager.getCurrentEmail())
        val listReachesLastUid = mailsOfList.indexOfFirst { it.uid.toLong() == lastUid }.let { it >= 0 }

        if (listReachesLastUid) {
            val account = AccountManager.getAccount()

            mailsOfList.forEach { mail ->
                val email = mail.sender.email.trim()
                val mailDate = dateFormat.getGregorianCalendar(mail.date).time
                // The cutoff is recomputed for each mail, and a mail dated exactly at the cutoff
                // counts as in range.
                val isWithinRange = mailDate >= getCutoffCalendar().time

                if (isWithinRange && channelEmails.contains(email)) {
                    val isNew = mailStoryDao.find(account.email, folder.folderName, email, mail.uid).isEmpty()
                    if (isNew) {
                        mailStoryDao.add(
                            MailStory(
                                mail.sender.email,
                                folder.folderName,
                                mail.uid.toLong(),
                                account.email,
                                dateFormat.getGregorianCalendar(mail.date).time.time,
                                true
                            )
                        )
                    }
                }
            }
        }

        return listReachesLastUid.not()
    }

    /**
     * When deleted is false, the strip is rebuilt from the table and emitted synchronously. When
     * it is true, a server search runs and its result is emitted. The search subscription is kept
     * in disposables. Errors reach the subscriber as an Exception carrying only the message.
     */
    fun createNewsletterObservable(fromFolder: Folder, deleted: Boolean, lastUID: Long): Observable<NewsLetterItemBox> {
        return Observable.create { emitter ->
            val account = AccountManager.getAccount()

            if (!deleted) {
                val localNewsletter = buildLocalNewsletter(account, fromFolder)
                // Re-wraps the built channels in a new box with the same false flag.
                emitter.onNext(NewsLetterItemBox(false, localNewsletter.channels))
                emitter.onComplete()
            } else {
                disposables.add(
                    searchRemoteMails(account, fromFolder, lastUID)
                        .subscribe(
                            { newsletter ->
                                emitter.onNext(newsletter)
                                emitter.onComplete()
                            },
                            { error ->
                                emitter.onError(Exception(error.message))
                                emitter.onComplete()
                            }
                        )
                )
            }
        }
    }

}
