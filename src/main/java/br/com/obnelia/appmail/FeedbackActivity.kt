/*
 * Collects a problem report typed by the user, optionally attaches a log file obtained through
 * FilePicker, and queues it as a plain-text Mail to a feedback address read from remote config.
 * Tapping the header text fetches the log and opens it in an external viewer, and the file it
 * returns is kept in selectedFile so that sending can reuse it. The send action goes through
 * onSendClicked, which guards against repeat taps and chooses the attachment. It then calls
 * sendFeedback, which stores a MailSend, posts an OutboxAddEvent, asks the tracker to send it, and
 * shows a dialog whose buttons close the activity.
 */
package br.com.obnelia.appmail

import app.account.AccountManager
import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.FileProvider
import br.com.obnelia.appmail.database.MailSend
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MimeTypeMail
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.helper.DateFormat
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.ui.binding.ToolbarWithListBinding
import app.box.view.InfoDialogFragment
import events.OutboxAddEvent
import files.FilePicker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import app.mail.log.AppLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.inject
import app.mail.list.MailListDependency
import app.mail.support.BaseActivity
import java.io.File
import java.util.GregorianCalendar
import java.util.UUID

class FeedbackActivity : BaseActivity() {

    private lateinit var binding: ToolbarWithListBinding

    private val filePicker by inject<FilePicker>()

    private val tracker by inject<MailListDependency>()

    /**
     * Set by viewSyslog from the picker result, including null. When the attach checkbox is
     * ticked, onSendClicked uses it directly instead of asking the picker again.
     */
    private var selectedFile: File? = null

    /**
     * Blocks repeat sends. Only showEmptyMessageError resets it, so after a send it stays true and
     * further taps are ignored until the activity finishes.
     */
    private var sending: Boolean = false

    /**
     * Given as both the primary and the tertiary action of the "sent" dialog, so either button
     * leaves the screen.
     */
    private val onCloseAction: () -> Unit = {
        finish()
    }

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)

        binding = ToolbarWithListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.includedHeader.content.regularText.setOnClickListener { viewSyslog() }

        // Runs before the remote config read, as getFeedbackEmail also does. If the key is missing
        // or not a String, the local feedback_hint resource is used.
        AppMail.ensureInitialized()
        val feedbackPlaceholder = getConfig("feedback_hint_formatted", getString(R.string.feedback_hint))

        // Shown each time onCreate runs. The configured text is parsed as compact HTML.
        InfoDialogFragment.newInstance(
            supportFragmentManager = supportFragmentManager,
            data = InfoDialogFragment.Data(
                title = getString(R.string.warning),
                content = Html.fromHtml(feedbackPlaceholder, Html.FROM_HTML_MODE_COMPACT),
                primaryText = getString(R.string.btn_understood),
            )
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_compose, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        // finish() returns Unit, so run { true } turns it into the true that marks the item as
        // handled.
        android.R.id.home -> finish().run { true }
        R.id.action_send -> onSendClicked().run { true }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * A missing file is turned into an exception on purpose, so it reaches the same catch as a
     * failed viewer launch and the user sees one error dialog.
     */
    private fun openFile(file: File) {
        try {
            if (file.exists()) {
                // The content URI authority is the package name plus ".provider". The
                // read-permission flag lets the receiving app open that URI, and the MIME type
                // asks for a text viewer.
                Intent(Intent.ACTION_VIEW).also { intent ->

                    val data = FileProvider.getUriForFile(
                        this,
                        packageName + ".provider",
                        file,
                    )

                    intent.setDataAndType(data, MimeTypeMail.PLAIN.value)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(intent)
                    AppLog.info("OPEN_FILE", "path ${file.path}")
                }
            } else {
                throw Exception("File not found")
            }
        } catch (e: Exception) {
            showAlertDialog(
                title = getString(R.string.error),
                msg = getString(R.string.didnt_open_file),
                positiveText = getString(R.string.btn_ok),
            )
            AppLog.warn("OPEN_FILE", "not open file with media type: ${file.extension}", e)
        }
    }

    private fun viewSyslog() {
        AppMail.metrics.trackEvent(
            screen = Screen.COMUNICAR_PROBLEMA,
            action = "visualizar_syslog",
        )

        showLoadingDialog(getString(R.string.loading_logs))

        // The loading dialog shown above is dismissed in the picker callback. If the picker yields
        // null, selectedFile is cleared and nothing is opened.
        GlobalScope.launch(Dispatchers.Main) {
            this@FeedbackActivity.filePicker.requestFile { file ->
                dismissLoading()
                selectedFile = file

                selectedFile?.also {
                    openFile(it)
                }
            }
        }
    }

    private fun onSendClicked() {
        if (sending) {
            return
        }
        sending = true

        // Only an empty text counts as missing. For example, "   " passes, and a null text makes
        // the comparison false, so the send proceeds.
        if (binding.includedHeader.editText.text?.isEmpty() == true) {
            showEmptyMessageError()

            return
        }

        // When the box is unticked, no attachment is sent, even if a log was viewed earlier.
        if (!binding.includedHeader.content.checkBox.isChecked) {
            sendFeedback(null)
        } else {
            selectedFile?.also {
                sendFeedback(toAttachment(it))
            } ?: run {
                // Reached when the box is ticked but no log was viewed. The picker is asked for a
                // file, and if it returns null the feedback is still sent without an attachment.
                var attachment: Attachment? = null
                GlobalScope.launch(Dispatchers.Main) {
                    this@FeedbackActivity.filePicker.requestFile { file ->
                        file?.also {
                            attachment = toAttachment(it)
                        }

                        dismissLoading()
                        sendFeedback(attachment)
                    }
                }
            }
        }
    }

    /**
     * Builds the Mail from the current account to the configured feedback address and queues it.
     * The confirmation dialog is shown whether or not the database insert returned an id.
     */
    private fun sendFeedback(file: Attachment?) {
        val rawEmailFrom = AccountManager.getCurrentEmail()
        val from = Person(rawEmailFrom)

        val to = listOf(Person(getFeedbackEmail()))
        // The subject resource is formatted with "EXAMPLEMAIL", the uppercased form of the
        // literal.
        val subject = getString(R.string.feedback_subject, "examplemail".uppercase())
        val body = buildBody()
        val date = DateFormat().formatUolDate(GregorianCalendar())
        val files = mutableListOf<Attachment>()
        file?.also {
            files.add(it)
        }

        // hasAttachment follows the list, so it is true exactly when an Attachment was passed in.
        val mail = Mail(
            uid = generateId(),
            sender = from,
            to = to,
            subject = subject,
            hasAttachment = files.isNotEmpty(),
            hasCalendar = false,
            hasPriority = false,
            starred = false,
            read = false,
            date = date,
            answered = false,
            forwarded = false,
            body = body,
            mimeType = MimeTypeMail.PLAIN.value,
            cc = listOf(),
            bcc = listOf(),
            attachments = files,
            calendar = null,
        )

        val mailSend = MailSend(
            from.email,
            mail,
            null,
        )

        // The event is posted and the send is requested only when add returns a non-null id. Both
        // use that same id.
        AppMail.db.mailSendDao().add(mailSend)?.also { id ->
            EventBus.getDefault().post(OutboxAddEvent(mail, id))
            tracker.sendMail(id, false)
        }

        AppMail.metrics.trackEvent(
            screen = Screen.COMUNICAR_PROBLEMA,
            action = "enviar_problema",
        )

        InfoDialogFragment.newInstance(
            supportFragmentManager = supportFragmentManager,
            data = InfoDialogFragment.Data(
                title = getString(R.string.title_feedback_sent),
                content = SpannableStringBuilder(getString(R.string.body_feedback_sent)),
                primaryText = getString(R.string.btn_understood),
            ),
            primaryAction = onCloseAction,
            tertiaryAction = onCloseAction,
        )
    }

    private fun showEmptyMessageError() {
        sending = false

        showAlertDialog(
            title = getString(R.string.warning),
            msg = getString(R.string.error_empty_message),
            positiveText = getString(R.string.btn_ok),
        )
    }

    override fun onResume() {
        super.onResume()
        AppMail.metrics.trackScreen(
            Screen.COMUNICAR_PROBLEMA,
            AnalyticsParams.buildScreenParams("comunicar problema"),
        )
    }

    /**
     * Maps a file to Attachment fields in order: name, size in bytes, extension, absolute path.
     * For example, /x/syslog.txt gives "syslog.txt", its length, and "txt".
     */
    private fun toAttachment(file: File): Attachment {
        return Attachment(
            file.name,
            file.length(),
            file.extension,
            file.absolutePath,
        )
    }

    /**
     * Fills the feedback_header format with the app label, the current email, all account emails
     * joined by commas (e.g. "a@x,b@y"), device and app details from config, and finally the typed
     * message.
     */
    private fun buildBody(): String {
        val config = AppMail.config
        val current = AccountManager.getCurrentEmail()
        val accounts = AccountManager.getEmails().joinToString(",")

        return getString(
            R.string.feedback_header,
            "examplemail", current, accounts, config.platform, config.androidId, config.device, config.appVersion,
            binding.includedHeader.editText.text
        )
    }

    /**
     * Uses the literal address when the remote key is absent or is not a String.
     */
    private fun getFeedbackEmail() : String {
        AppMail.ensureInitialized()
        val email: String = getConfig(
            "constants_feedback_email",
            "support@feedback.example"
        )

        return email
    }

    // Reads a remote config value as T; falls back to defaultValue when the key is missing or can't be converted.
    private inline fun <reified T> getConfig(key: String, defaultValue: T): T {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var result: T? = null
        // getKeysByPrefix also returns longer keys that start with key. The contains check
        // requires an exact match, so "feedback" does not count as present just because
        // "feedback_x" exists.
        if (remoteConfig.getKeysByPrefix(key).contains(key)) {
            val configValue = remoteConfig.getValue(key)
            // Dispatches on the reified runtime class of T. Any type not listed here falls to
            // else, yields null, and so returns the default.
            result = when (T::class) {
                Boolean::class -> try {
                    configValue.asBoolean() as? T
                } catch (e: IllegalArgumentException) {
                    AppLog.error("GET_CONFIG", "don't convert value -> boolean", e)
                    null
                }
                String::class -> configValue.asString() as? T
                Int::class, Long::class -> try {
                    configValue.asLong() as? T
                } catch (e: IllegalArgumentException) {
                    AppLog.error("GET_CONFIG", "don't convert value -> long", e)
                    null
                }
                Float::class, Double::class -> try {
                    configValue.asDouble() as? T
                } catch (e: IllegalArgumentException) {
                    AppLog.error("GET_CONFIG", "don't convert value -> double", e)
                    null
                }
                // Both JSON branches read the raw string and parse it. Malformed text is logged
                // and the default is returned.
                JSONObject::class -> {
                    val json = configValue.asString()
                    try {
                        JSONObject(json) as? T
                    } catch (e: JSONException) {
                        AppLog.error("GET_CONFIG", "don't convert string -> json", e)
                        null
                    }
                }
                JSONArray::class -> {
                    val json = configValue.asString()
                    try {
                        JSONArray(json) as? T
                    } catch (e: JSONException) {
                        AppLog.error("GET_CONFIG", "don't convert string -> json array", e)
                        null
                    }
                }
                else -> null
            }
        }
        // A null result covers a missing key, a failed conversion, and an unsupported type.
        return result ?: defaultValue
    }

    companion object {
        /**
         * Takes the upper 64 bits of a random UUID and keeps only their low 32 bits, so ids can be
         * negative and are not guaranteed to be unique.
         */
        fun generateId(): Int {
            return UUID.randomUUID().mostSignificantBits.toInt()
        }
    }
}
