package br.com.obnelia.appmail.worker

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.MailDraft
import br.com.obnelia.appmail.requests.retrofit.UOSaveDraftRequest
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.data.UOResponseJson
import app.mail.log.Logger
import mail.mapping.MailSendMapper
import mail.mapping.MailSendMapping

class SaveDraftWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): ListenableWorker.Result {
        val data = inputData
        // Both early returns log through failWork and end the work as failure, so a draft that is
        // gone or cannot be mapped is never retried.
        val draft = loadDraft(data) ?: return failWork("Error to load draft from database")
        val mail = MailSendMapper.fromMailDraft( draft) ?: return failWork("Error to parse draft")

        Logger.instance.debug(
            TAG,
            "Initializing upload of draft[local_id=" + draft.id + "][" + draft.remoteUid + "]"
        )
        // A negative value is the marker uploadDraft returns when anything in the request or
        // parsing threw, so it maps to a retry.
        val uidRemote: Long = uploadDraft(draft, mail)
        if (uidRemote < 0) {
            return Result.retry()
        }

        Logger.instance.debug(
            TAG,
            "UID[" + uidRemote + "] was generated to local_id[" + draft.id + "]"
        )
        // Storing the uid means later uploads of this draft pass it to UOSaveDraftRequest in place
        // of -1L.
        draft.remoteUid = uidRemote
        AppMail.db.mailDraftDao().update(draft)

        return Result.success()
    }

    private fun uploadDraft(draft: MailDraft, mail: MailSendMapping): Long {
        var uidRemote: Long = -1
        try {
            val saveDraftRequest = UOSaveDraftRequest(
                draft.email,
                draft.remoteUid ?: -1L,
                mail
            )
            val execute = saveDraftRequest.doRequest().execute()
            val response = SimpleJsonCallbackListener.JSON_CONVERTER
                .fromJson(
                    execute.body(),
                    UOResponseJson::class.java
                )

            if (response.result != null) {
                response.isError()
            }
            // The uid comes from the result field read as MailData.SavedDraft; if this parsing
            // throws, the catch below leaves uidRemote at -1.
            uidRemote = SimpleJsonCallbackListener.JSON_CONVERTER.fromJson(
                response.result,
                MailData.SavedDraft::class.java
            ).uid
        } catch (throwable: Throwable) {
            Logger.instance.error("saveDraftRemote", "Error to save draft", throwable)
        }
        return uidRemote
    }

    private fun failWork(message: String): ListenableWorker.Result {
        Logger.instance.warn(
            TAG, "Error do work of draft["
                    + readDraftId(inputData) + "] message[" + message + "]"
        )
        return Result.failure()
    }

    private fun loadDraft(data: androidx.work.Data): MailDraft? {
        val id = readDraftId(data)
        // Without a stored id, readDraftId yields -1 and no database query is made.
        return if (id < 0) {
            null
        } else AppMail.db.mailDraftDao().get(id)
    }

    private fun readDraftId(data: androidx.work.Data): Long {
        // The draft's local id is stored under this key, with -1 when it is absent.
        return data.getLong(PARAMETER_USER_EMAIL, -1)
    }

    companion object {
        private const val TAG = "doWork"
        private const val PARAMETER_USER_EMAIL = "key.user.emails"

        /**
         * APPEND chains each new save of the same draft behind those already queued under its
         * name, so uploads of one draft run one at a time and in order. In WorkManager, work
         * appended after a failed or cancelled item is itself failed. The work runs expedited when
         * quota allows and as normal work otherwise, and no network constraint is set.
         */
        fun enqueueSave(id: Long, context: Context) {
            val uniqueWorkName: String = getWorkName(id)
            val data: androidx.work.Data = androidx.work.Data.Builder()
                .putLong(PARAMETER_USER_EMAIL, id)
                .build()
            val workRequest = OneTimeWorkRequest.Builder(
                SaveDraftWorker::class.java)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setInputData(data).build()
            WorkManager.getInstance(context)
                .beginUniqueWork(
                    uniqueWorkName,
                    ExistingWorkPolicy.APPEND,
                    workRequest
                )
                .enqueue()
        }

        /**
         * The same id always gives the same name, which is what makes the APPEND chaining work per
         * draft; for example, id 7 gives save_draft_process_of_7.
         */
        fun getWorkName(id: Long): String {
            return "save_draft_process_of_$id"
        }
    }

}
