/*
 * Turns a send-request error into localized title and description strings, then hands them, along
 * with the draft's identity, to ErrorNotificationHelper to post. The Context is held weakly, and
 * if it has been collected, notifyError does nothing.
 */
package obdevan

import android.content.Context
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.notification.SendMailErrorData
import br.com.obnelia.appmail.requests.retrofit.UOMailSendRequest.Errors
import java.lang.ref.WeakReference

class ErrorNotifier(context: Context) {
    /**
     * Held weakly so a pending notifier does not keep an Activity or other Context alive.
     */
    private val contextRef = WeakReference(context)

    fun notifyError(
        email: String,
        draftId: Long,
        errors: Errors?,
        isRemote: Boolean
    ) {
        contextRef.get()?.let { context ->
            showError(context, email, draftId, errors, isRemote)
        }
    }

    private fun showError(
        context: Context,
        email: String,
        draftId: Long,
        errors: Errors?,
        isRemote: Boolean
    ) {
        // Generic strings are the defaults and are set again in the else branch, so null or any
        // unlisted Errors value gets the generic message.
        var titleId: Int = R.string.error_send_mail_title
        var textId: Int = R.string.error_send_mail_description

        // Because errors is nullable, null matches no named constant and lands in else.
        when (errors) {
            Errors.BLOCK -> {
                titleId = R.string.error_send_mail_block_title
                textId = R.string.error_send_mail_block_description
            }
            Errors.DOMAIN_REJECTED -> {
                titleId = R.string.error_send_mail_domain_rejected_title
                textId = R.string.error_send_mail_domain_rejected_description
            }
            Errors.EMPTY_RECIPIENTS -> {
                titleId = R.string.error_send_mail_empty_recipients_title
                textId = R.string.error_send_mail_empty_recipients_description
            }
            Errors.MAX_DESTINATIONS -> {
                titleId = R.string.error_send_mail_max_destination_title
                textId = R.string.error_send_mail_max_destination_description
            }
            Errors.MESSAGE_FILE_TOO_BIG -> {
                titleId = R.string.error_send_mail_message_file_to_big_title
                textId = R.string.error_send_mail_message_file_to_big_description
            }
            Errors.REFERENCE -> {
                titleId = R.string.error_send_mail_reference_title
                textId = R.string.error_send_mail_reference_description
            }
            Errors.SPAM -> {
                titleId = R.string.error_send_mail_spam_title
                textId = R.string.error_send_mail_spam_description
            }
            else -> {
                titleId = R.string.error_send_mail_title
                textId = R.string.error_send_mail_description
            }
        }

        val title = context.getString(titleId)
        val msg = context.getString(textId)
        // Argument order matters: email, draftId, title, msg, isRemote. The helper uses email and
        // draftId for ids, and isRemote to choose the intent extra key.
        val errorData = SendMailErrorData(email, draftId, title, msg, isRemote)
        // A new helper per call works because the helper keeps only constant fields, with no state
        // between calls.
        ErrorNotificationHelper().showErrorNotification(context, errorData)
    }
}
