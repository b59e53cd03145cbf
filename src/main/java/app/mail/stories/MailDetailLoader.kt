package app.mail.stories

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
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
    private fun loadFromCache(emitter: ObservableEmitter<Mail>) {
        MailStore.instance.loadMail(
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

    private fun requestDetailFromServer(emitter: ObservableEmitter<Mail>) {
        UOMailDetailRequest(userEmail, folder, mailAccess, object : UOMailDetailRequest.Listener {
            override fun onMailDetailError(error: br.com.obnelia.appmail.model.error.Error) {
                emitter.onError(Error(error.message))
                emitter.onComplete()
            }

            override fun onMailDetailSuccess(userEmail: String, folder: Folder, mail: Mail) {
                Logger.debug("fromRequest", "Mail [${mail.uid}] detail was load from request")
                // Caching the server result lets later loads of this UID skip the request.
                MailStore.instance.addMail(userEmail, folder.folderName, mail)
                emitter.onNext(mail)
                emitter.onComplete()
            }
        }, false).enqueue()
    }

    fun createDetailObservable(): Observable<Mail> {
        // Nothing loads until subscription, and each subscription loads again.
        return Observable.create { emitter ->
            loadFromCache(emitter)
        }
    }
}
