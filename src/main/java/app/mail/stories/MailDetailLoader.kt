/*
 * Loads one mail's full detail as an Observable. On subscription it asks MailStore for a cached
 * copy, and only if that lookup returns null does it enqueue a detail request to the server. A
 * successful server result is stored in the cache before it is emitted. Each listener adds itself
 * to a shared companion set when created and removes itself when it answers.
 */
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
     * Looks the mail up by account email, folder name and the access uid. A null result leads to a
     * server request, so each cache miss costs one network call.
     */
    private fun loadFromCache(emitter: ObservableEmitter<Mail>) {
        MailStore.instance.loadMail(
            object : MailStore.MailLoadListener {
                init {
                    pendingLoads.add(this)
                }

                override fun onMailLoaded(mail: Mail?) {
                    pendingLoads.remove(this)
                    if (mail != null) {
                        Logger.debug("fromCache", "Mail [${mail.uid}] detail was load from cache")
                        emitter.onNext(mail)
                        emitter.onComplete()
                    } else {
                        // The same emitter is passed on, so the subscriber gets one mail or one
                        // error, whichever source answers.
                        requestDetailFromServer(emitter)
                    }
                }
            }, userEmail, folder.folderName, mailAccess.uid
        )
    }

    private fun requestDetailFromServer(emitter: ObservableEmitter<Mail>) {
        UOMailDetailRequest(userEmail, folder, mailAccess, object : UOMailDetailRequest.Listener {
            init {
                pendingLoads.add(this)
            }

            override fun onMailDetailError(error: br.com.obnelia.appmail.model.error.Error) {
                pendingLoads.remove(this)
                // Wraps the request's error type in Kotlin's Error with only its message, so the
                // subscriber does not see the original error object.
                emitter.onError(Error(error.message))
                emitter.onComplete()
            }

            override fun onMailDetailSuccess(userEmail: String, folder: Folder, mail: Mail) {
                pendingLoads.remove(this)
                Logger.debug("fromRequest", "Mail [${mail.uid}] detail was load from request")
                // Storing before emitting lets a later load of the same mail be served from the
                // cache.
                MailStore.instance.addMail(userEmail, folder.folderName, mail)
                emitter.onNext(mail)
                emitter.onComplete()
            }
        }, false).enqueue()
    }

    companion object {
        /** The store read and the request hold their listeners weakly: each pending one is kept here until it answers. */
        private val pendingLoads: MutableSet<Any> =
            java.util.Collections.synchronizedSet(HashSet())
    }

    /**
     * Nothing runs until subscription, and each subscriber starts its own cache lookup and
     * possibly its own request.
     */
    fun createDetailObservable(): Observable<Mail> {
        return Observable.create { emitter ->
            loadFromCache(emitter)
        }
    }
}
