package mail.mapping

import android.util.Base64
import app.mail.log.AppLog
import br.com.obnelia.appmail.database.MailDraft
import br.com.obnelia.appmail.model.Attachment
import java.io.File

abstract class MailSendMapper {

    companion object Factory {
        /**
         * Returns null rather than throwing. The attachments passed on are the same objects held
         * by the draft's mail, so their data field is changed in place.
         */
        fun fromMailDraft(mailSend: MailDraft): MailSendMapping? {

            var result: MailSendMapping? = null

            try {
                // A missing mail throws here, and the generic catch below turns that into a null
                // result.
                val mail = mailSend.mail!!
                val reference = mailSend.reference

                //encode the inline images of the body
                var body = mailSend.concatenatedBody

                //sending just the inline in use an attachment
                val filteredAttachment: ArrayList<Attachment> =
                    mail.attachments.filterTo(ArrayList()) { current ->
                        if (current.isInline()) {
                            (current.path != null && body.indexOf(current.getEncodedPath()!!) >= 0)
                        } else true
                    }

                // Inline attachments with no path never reach this loop, because the filter above
                // has already dropped them.
                for (attachment in filteredAttachment) {
                    if (!attachment.path.isNullOrEmpty()) {
                        // Reads the whole file into memory, and NO_WRAP keeps the Base64 text on
                        // one line. Large files are what can raise the OutOfMemoryError caught
                        // below.
                        attachment.data = String(android.util.Base64.encode(File(attachment.path!!).readBytes(), android.util.Base64.NO_WRAP))
                    }

                    if (attachment.isInline()) {
                        body = body.replaceFirst("file://" + attachment.getEncodedPath(), "cid:" + attachment.inlineId, false)
                    }
                }

                val mailMapped = MailSendMapping(
                    sender = mail.sender,
                    to = mail.to,
                    cc = mail.cc,
                    bcc = mail.bcc,
                    mimeType = mail.mimeType,
                    subject = mail.subject,
                    body = body,
                    hasPriority = mail.hasPriority,
                    attachments = filteredAttachment
                )

                // A draft without a reference leaves mailMapped.reference null.
                if (reference != null) {
                    mailMapped.reference = ReferenceMapping(
                        email = reference.email,
                        folder = reference.folder,
                        uid = reference.uid,
                        sendType = reference.sendType
                    )
                }

                result = mailMapped

            } catch (e: OutOfMemoryError) {
                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to
                // avoid crashing the caller.
                AppLog.error("OUT_OF_MEMORY", "Out of memory", e)
            } catch (e: Exception) {
                AppLog.debug("SEND_MAIL", "Error base64", e)
            }

            return result
        }
    }


}
