/*
 * Fetches one page of drafts from the server and reconciles it with the drafts stored locally for
 * the account. The success callback splits the result into two parts: server drafts with no local
 * copy, and local drafts still worth showing. Along the way it deletes local drafts whose server
 * copy is missing, then hands both parts to the caller as DraftData. Errors pass through
 * unchanged, and cache loads are ignored.
 */
package app.mail.stories

import app.account.AccountManager
import app.mail.log.AppLog
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.MailDraft
import br.com.obnelia.appmail.model.DraftData
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import br.com.obnelia.appmail.requests.retrofit.UODraftListRequest

/**
 * Loads the draft list of an account and keeps the local drafts in sync with it.
 */
class DraftListLoader(private val email: String) {

    interface DraftListCallback {
        fun onSuccess(data: DraftData)
        fun onError(error: Error)
    }

    /**
     * Loads draft list from server and syncs with local database.
     */
    fun requestDrafts(
        folder: Folder,
        callback: DraftListCallback,
        offset: Int? = null,
        nextPage: Boolean? = null
    ) {
        val request = UODraftListRequest(email, folder, offset, nextPage, object : UODraftListRequest.Listener {
            override fun onLoadFromCache() {}

            override fun onMailListSuccess(
                mails: Array<MailPreview>,
                isFinished: Boolean,
                nextPage: Boolean,
                hasNextPage: Boolean,
                hasLoadMore: Boolean
            ) {
                val localDrafts = queryDrafts()

                // Server drafts that have no matching local draft
                val serverDrafts = mails.filterNot { m ->
                    localDrafts.any { l -> l.remoteUid?.toInt() == m.uid }
                }.toTypedArray()

                // Stale local drafts are only removed when no offset is given
                val finalDrafts = when {
                    // With an offset, no local drafts are returned and none are deleted, so only a
                    // request without an offset prunes the local drafts.
                    offset != null -> emptyList()
                    else -> {
                        localDrafts.mapNotNull { draft ->
                            val found = draft.remoteUid == null || mails.any { it.uid == draft.remoteUid?.toInt() }
                            if (!found) {
                                AppLog.debug("getDraftList", "Removing draft[${draft.id}] remote-uid[${draft.remoteUid}]")
                                draft.removeMailFromFiles()
                                AppMail.db.mailDraftDao().remove(draft)
                            }
                            draft.takeIf { found }
                        }
                    }
                }

                callback.onSuccess(
                    DraftData(
                        serverDrafts,
                        finalDrafts.toItemBox(),
                        nextPage,
                        isFinished,
                        hasNextPage,
                        hasLoadMore
                    )
                )
            }

            override fun onMailListError(error: Error, isNextPage: Boolean) {
                callback.onError(error)
            }
        })
        request.enqueue()
    }

    private fun queryDrafts(): List<MailDraft> {
        return AppMail.db.mailDraftDao().getList(email)
    }

    /**
     * Drafts without a mail or an id are skipped, and the remaining list is reversed from the DAO
     * order.
     */
    private fun List<MailDraft>.toItemBox(): List<ItemBox> = mapNotNull { draft ->
        draft.mail?.let { mail ->
            ItemBox(mail, draft.id ?: return@mapNotNull null)
        }
    }.reversed()
}
