/*
 * Wraps one mail preview with its account and folder to supply the texts of a notification. The
 * hash id comes from the preview, the subtitle names the account and, outside the inbox, the
 * folder, and the body joins subject and snippet.
 */
package br.com.obnelia.appmail.model.notification

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

class MailNotificationData(
    val email: String,
    val folder: Folder,
    val mailPreview: MailPreview,
    val snippet: String = ""
) {

    fun getHashId() = mailPreview.getHashId(email, folder)

    fun getSubText(): String {
        // For a non-inbox folder this gives "email | folder name"; for the inbox, the email alone.
        return if (folder.getFolderType() != Folder.FolderType.INBOX.value) "$email | ${folder.displayName()}" else email
    }

    fun getContentText(): String = mailPreview.displaySubject

    fun getFullContentText(): Spanned {
        val subject = getContentText()
        val snippetText = snippet
        // A blank snippet leaves only the plain subject; otherwise subject "Hi" and snippet "Soon"
        // give "Hi\nSoon", with indices 0 to 2 in bold so only the subject line is bold.
        val fullText = when {
            snippetText.isBlank() -> SpannedString(subject)
            else -> {
                val spannable = SpannableString("$subject\n$snippetText")
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD), 0, subject.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                spannable
            }
        }

        return fullText
    }

    fun getTitle() = mailPreview.sender.displayName
}
