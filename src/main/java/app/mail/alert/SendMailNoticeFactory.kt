/*
 * Builds the contents of the info dialogs shown when sending mail is blocked, in four variants: a
 * hire-a-plan notice and a debt notice, each in a "send mail" form and a "blocked" form. Each
 * public factory reads its texts and links from Firebase Remote Config through getRemoteString.
 * Only the blocked forms fall back to app string resources when a key is missing. All four pass
 * their values to createNotice, which renders the message HTML and packs everything into
 * InfoDialogFragment.Data.
 */
package app.mail.alert

import android.content.Context
import android.text.Html
import android.text.Spanned
import androidx.annotation.StringRes
import app.box.view.InfoDialogFragment
import app.mail.R
import app.mail.download.RemoteConfigLoader
import app.mail.log.AppLog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.reflect.KClass

internal class SendMailNoticeFactory(
    private val context: Context,
    private val configFirebaseManager: RemoteConfigLoader
) {
    companion object

    /**
     * Returns the remote config string for [key], or null when the key is not set.
     */
    private fun getRemoteString(key: String): String? {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Only an exact key match counts. A key that merely shares the prefix, such as
        // "alert_send_mail_title_x" when "alert_send_mail_title" is asked for, does not make the
        // lookup succeed.
        if (!remoteConfig.getKeysByPrefix(key).contains(key)) {
            return null
        }
        val value = remoteConfig.getValue(key)
        // The type is fixed to String, so the when below always takes the String branch and
        // returns the value's text.
        val type: KClass<*> = String::class

        return when (type) {
            Boolean::class -> {
                try { value.asBoolean() } catch (e: IllegalArgumentException) { AppLog.debug("GET_CONFIG", "don't convert value -> boolean", e) }
                null
            }

            String::class -> {
                value.asString() as? String
            }

            Int::class, Long::class -> {
                try { value.asLong() } catch (e: IllegalArgumentException) { AppLog.debug("GET_CONFIG", "don't convert value -> long", e) }
                null
            }

            Float::class, Double::class -> {
                try { value.asDouble() } catch (e: IllegalArgumentException) { AppLog.debug("GET_CONFIG", "don't convert value -> double", e) }
                null
            }

            JSONObject::class -> {
                try { JSONObject(value.asString()) } catch (e: JSONException) { AppLog.debug("GET_CONFIG", "don't convert string -> json", e) }
                null
            }

            JSONArray::class -> {
                try { JSONArray(value.asString()) } catch (e: JSONException) { AppLog.debug("GET_CONFIG", "don't convert string -> json array", e) }
                null
            }

            else -> {
                null
            }
        }
    }

    private fun getRemoteStringOrDefault(key: String, @StringRes defaultId: Int): String {
        // The resource string is loaded even when the remote value exists. For example, if
        // "blocked_send_mail_title" is absent, the text of R.string.blocked_send_mail_title is
        // returned.
        val defaultValue = context.getString(defaultId)
        return getRemoteString(key) ?: defaultValue
    }

    private fun createNotice(
        title: String,
        content: String,
        sendMailFixPlanRedirectButton: String?,
        sendMailFixPlanStringButton: String = context.getString(R.string.btn_buy_alias),
        hireLinkComplement: String,
        sendMailSeeMoreStringButton: String = context.getString(R.string.send_mail_block_see_more_button),
        sendMailSeeMoreRedirectButton: String?
    ): InfoDialogFragment.Data {
        // FROM_HTML_MODE_COMPACT separates block elements with a single line break, so the
        // message's HTML tags become styling in the Spanned rather than literal text.
        val spanned: Spanned = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT)
        // Data takes its arguments by position in this order: title, message, fix-plan label,
        // fix-plan link, link complement, see-more label, see-more link. Reordering them would
        // swap labels and links.
        return InfoDialogFragment.Data(
            title,
            spanned,
            sendMailFixPlanStringButton,
            sendMailFixPlanRedirectButton,
            hireLinkComplement,
            sendMailSeeMoreStringButton,
            sendMailSeeMoreRedirectButton,
        )
    }

    /**
     * A missing title or message becomes an empty string, with no resource fallback. Missing links
     * stay null.
     */
    fun createSendMailHireNotice(): InfoDialogFragment.Data {
        return createNotice(
            title = getRemoteString("alert_send_mail_title") ?: "",
            content = getRemoteString("alert_send_mail_message") ?: "",
            sendMailFixPlanRedirectButton = getRemoteString("hire_mail_link"),
            hireLinkComplement = "comunicado_envio_bloqueado_contratar_plano",
            sendMailSeeMoreRedirectButton = getRemoteString("send_mail_block_see_more_link")
        )
    }

    /**
     * This differs from the hire notice in its message key, in using the fix-debts label and
     * links, and in sharing the same link complement.
     */
    fun createSendMailDebtNotice(): InfoDialogFragment.Data {
        return createNotice(
            title = getRemoteString("alert_send_mail_title") ?: "",
            content = getRemoteString("alert_send_mail_debt_message") ?: "",
            sendMailFixPlanRedirectButton = getRemoteString("fix_debts_link"),
            sendMailFixPlanStringButton = context.getString(R.string.btn_fix_alias),
            hireLinkComplement = "comunicado_envio_bloqueado_contratar_plano",
            sendMailSeeMoreRedirectButton = getRemoteString("send_mail_block_see_more_debts_link")
        )
    }

    /**
     * The title and message fall back to local resources, and the link complement differs from the
     * one used by the send-mail notices.
     */
    fun createBlockedHireNotice(): InfoDialogFragment.Data {
        return createNotice(
            title = getRemoteStringOrDefault("blocked_send_mail_title", R.string.blocked_send_mail_title),
            content = getRemoteStringOrDefault("blocked_send_mail_message", R.string.blocked_send_mail_message),
            sendMailFixPlanRedirectButton = getRemoteString("hire_mail_link"),
            sendMailFixPlanStringButton = context.getString(R.string.btn_buy_alias),
            hireLinkComplement = "envio_bloqueado_contratar_plano",
            sendMailSeeMoreRedirectButton = getRemoteString("send_mail_block_see_more_link")
        )
    }

    /**
     * The message is read from the "blocked_send_mail_debts_title" key and falls back to
     * R.string.blocked_send_mail_debt_message. Its links are the debt ones shared with
     * createSendMailDebtNotice.
     */
    fun createBlockedDebtsNotice(): InfoDialogFragment.Data {
        return createNotice(
            title = getRemoteStringOrDefault("blocked_send_mail_title", R.string.blocked_send_mail_title),
            content = getRemoteStringOrDefault("blocked_send_mail_debts_title", R.string.blocked_send_mail_debt_message),
            sendMailFixPlanRedirectButton = getRemoteString("fix_debts_link"),
            sendMailFixPlanStringButton = context.getString(R.string.btn_fix_alias),
            hireLinkComplement = "envio_bloqueado_contratar_plano",
            sendMailSeeMoreRedirectButton = getRemoteString("send_mail_block_see_more_debts_link")
        )
    }
}
