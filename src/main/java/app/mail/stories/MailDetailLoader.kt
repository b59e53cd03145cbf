package app.mail.stories

import E8.p_2
import E8.r_2
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.requests.retrofit.UOMailDetailRequest
import app.mail.download.MailStore
import app.mail.log.Logger

class MailDetailLoader(
    private val userEmail: String,
    private val folder: Folder,
    private val mailAccess: MailAccess
) {
    /**
     * Reads the mail from the local store first and requests it from the server only when the
     * store has no copy.
     */
    private fun loadFromCache(emitter: r_2<Mail>) {
        MailStore.getInstance().loadMail(
            object : MailStore.MailLoadListener {
                override fun onMailLoaded(mail: Mail?) {
                    if (mail != null) {
                        Logger.debug("fromCache", "Mail [${mail.uid}] detail was load from cache")
                        emitter.onNext(mail)
                        emitter.onComplete()
                    } else {
                        requestDetailFromServer(emitter)
                    }
                }
            }, userEmail, folder.folderName, mailAccess.uid
        )
    }

    private fun requestDetailFromServer(emitter: r_2<Mail>) {
        UOMailDetailRequest(userEmail, folder, mailAccess, object : UOMailDetailRequest.Listener {
            override fun onMailDetailError(error: br.com.obnelia.appmail.model.error.Error) {
                emitter.onError(Error(error.message))
                emitter.onComplete()
            }

            override fun onMailDetailSuccess(userEmail: String, folder: Folder, mail: Mail) {
                Logger.debug("fromRequest", "Mail [${mail.uid}] detail was load from request")
                // Caching the server result lets later loads of this UID skip the request.
                MailStore.getInstance().addMail(userEmail, folder.folderName, mail)
                emitter.onNext(mail)
                emitter.onComplete()
            }
        }, false).enqueue()
    }

    fun createDetailObservable(): p_2<Mail> {
        // Nothing loads until subscription, and each subscription loads again.
        return p_2.create { emitter ->
            loadFromCache(emitter)
        }
    }
}
