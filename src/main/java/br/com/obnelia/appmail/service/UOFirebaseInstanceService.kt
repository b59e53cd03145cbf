/*
 * Receives Firebase Cloud Messaging events and turns them into in-app broadcasts or account
 * actions. onMessageReceived dispatches on the payload's type key. New-mail payloads are decoded
 * into NewNotificationData and broadcast, while new-message payloads are broadcast with their raw
 * email and folder. Token invalidation may clear all accounts, and one type is handed to the
 * Koin-provided PushHandler. Refreshed tokens are broadcast by onNewToken, and all broadcasts go
 * through AppMail's local broadcast manager, so only in-process receivers see them.
 */
package br.com.obnelia.appmail.service

import com.google.gson.Gson
import app.account.AccountManager
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.notification.NewNotificationData
import br.com.obnelia.appmail.model.notification.NewNotificationDataParcelable
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.mail.log.AppLog
import app.prefs.PreferenceKey
import push.PushHandler
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools
import app.calendar.util.decodeBase64

/**
 * Classe responsável por se registrar e receber os eventos de push notifications do firebase
 *
 */
class UOFirebaseInstanceService : FirebaseMessagingService(), KoinComponent {

    /**
     * Resolved from Koin on first access, so the handler is looked up only when a message of that
     * type actually arrives.
     */
    val pushHandler: PushHandler by lazy(KoinPlatformTools.defaultLazyMode()) {
        getKoin().get<PushHandler>(PushHandler::class, null, null)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data

        AppLog.info("UOFirebaseInstanceService", "From: ${remoteMessage.from}")
        AppLog.info("UOFirebaseInstanceService", "Message data payload: $data")

        // Payloads with no data or no type key are dropped without any log; only an unrecognised
        // type value produces a warning.
        if (data.isNotEmpty()) {
            if (data.containsKey("type")) {
                when (data["type"]) {
                    "invalidate_token" -> handleInvalidateToken(data)
                    "new_mail" -> handleNewMail(data)
                    "new_message" -> handleNewMessage(data)
                    "jaiminho_push" -> {
                        pushHandler.show(
                            baseContext, data, R.mipmap.ic_launcher_uol_mail_round,
                            ContextCompat.getColor(baseContext, R.color.colorAccent)
                        )
                    }
                    else -> AppLog.warn(
                        "UOFirebaseInstanceService",
                        "Type unknown: ${data["type"] as String?}"
                    )
                }
            }
        }
    }

    override fun onNewToken(token: String) {

        // The token travels in the new_push_token extra and nothing is stored here, so only a
        // receiver registered at that moment picks it up.
        val newPushTokenIntent = Intent().apply {
            action = "br.com.obnelia.mail.uol.NEW_PUSH_TOKEN"
            putExtra("new_push_token", token)
        }

        AppMail.getLocalBroadcastManager().sendBroadcast(newPushTokenIntent)
    }

    /**
     * Metódo responsável por disparar uma broadcast com os dados referente ao novo email
     *
     * @param data - Dados do Firebase contendo os dados do email
     */
    private fun handleNewMail(data: Map<String, Any?>) {
        val newNotificationData = parseNotificationMail(data)
        // When no mail data can be parsed, no broadcast is sent at all.
        if (newNotificationData == null) {
            AppLog.warn("newMail", "Mailpreview data not found")
            return
        }

        // Uses the same action as handleNewMessage, but also carries the parsed notification as a
        // parcelable extra; email and folder come from its user and folder fields.
        val intent = Intent().apply {
            action = "br.com.obnelia.mail.uol.NEW_MAIL"
            putExtra("email", newNotificationData.user)
            putExtra("folder", newNotificationData.folder)
            putExtra("new_notification", NewNotificationDataParcelable(newNotificationData))
        }

        AppMail.getLocalBroadcastManager().sendBroadcast(intent)
    }

    private fun parseNotificationMail(data: Map<String, Any?>): NewNotificationData? {
        var decodedData: String? = null
        var newNotificationData: NewNotificationData? = null

        // A non-empty encoded_mail wins and is Base64-decoded. An empty one falls through to the
        // plain mail key, and with neither key decodedData stays null, so null is returned.
        when {
            data.containsKey("encoded_mail") && (data["encoded_mail"]!! as CharSequence).isNotEmpty() -> {
                AppLog.debug("parseNewMailData", "Using encoded notification mail data")
                decodedData = (data["encoded_mail"]!! as String).decodeBase64()
            }
            data.containsKey("mail") -> decodedData = data["mail"] as String?
        }

        if (decodedData != null) {
            // Any failure while parsing the JSON is caught and logged, so the result becomes null
            // instead of throwing out of the message callback.
            newNotificationData = try {
                Gson().fromJson(decodedData, NewNotificationData::class.java)
            } catch (err: Throwable) {
                Log.e(
                    "parseNewMailData", "error to parse mail data, error: ${err.message}, " +
                            "data: ${data["mail"] as String?}"
                )
                null
            }
        }

        return newNotificationData
    }

    /**
     * Metódo responsável por relizar a invalidação do token
     *
     * @param data - dados do Firebase contendo o email que deve ser removido
     */
    private fun handleInvalidateToken(data: Map<String, Any?>) {

        if (data.containsKey("email")) {
            val email = data["email"] as String?

            val allowedEmails = AppMail.preferences.getStringSet(PreferenceKey.EMAILS)
                .map { email -> AccountManager.getInternalEmail(email) }

            // Accounts are cleared only when the pushed email matches one of the stored emails
            // after mapping through getInternalEmail. Any other address, or a null value, does
            // nothing.
            if (email != null && allowedEmails.contains(email)) {
                AccountManager.clearAllAccounts()
                AppMail.unregisterReceivers()
                // If the application is not an AppMail or has no activityTracker, the fallback of
                // 1 means the invalid-session broadcast is still sent.
                val activityTrackerEmail = (this.application as? AppMail)
                    ?.activityTracker?.getTheme() ?: 1

                if (activityTrackerEmail > 0) {
                    AppMail.sendInvalidSessionBroadcast()
                }
            }
        } else {
            AppLog.warn("UOFirebaseInstanceService::invalidateToken", "Not found keys")
        }
    }

    /**
     * Método responsável por disparar uma broadcast sobre novas mensagens.
     * É verificada a existencia dos dados vindos do Firebase; se existirem, a broadcast é enviada
     *
     * @param data - dados do Firebase contendo os dados da nova mensagem.
     */
    private fun handleNewMessage(data: Map<String, Any?>) {
        // Both keys must be present. Their values are forwarded as they are, so a key holding null
        // yields a null extra.
        if (data.containsKey("email") && data.containsKey("folder")) {
            val intent = Intent().apply {
                action = "br.com.obnelia.mail.uol.NEW_MAIL"
                putExtra("email", data["email"] as String?)
                putExtra("folder", data["folder"] as String?)
            }
            AppMail.getLocalBroadcastManager().sendBroadcast(intent)
        } else {
            AppLog.warn("UOFirebaseInstanceService::newMessage", "Not found keys")
        }
    }

    companion object

}
