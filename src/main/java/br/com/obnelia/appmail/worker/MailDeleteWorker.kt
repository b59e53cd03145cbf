/*
 * Deletes a batch of mails, given by uid, from one folder of one account as background work.
 * buildRequest packs the account email, the folder name and the uid array into the work input
 * under private keys. deleteMails reads them back with the same keys, rebuilds MailAccessImpl
 * objects and sends one UOMailDeleteRequest. doWork turns any throwable from that path into a
 * failure result, so this code never asks for a retry.
 */
package br.com.obnelia.appmail.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.access.MailAccessImpl
import br.com.obnelia.appmail.requests.retrofit.UOMailDeleteRequest
import app.mail.log.Logger
import java.util.concurrent.TimeUnit

class MailDeleteWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    /**
     * Success is returned both when the request succeeded and when the input lacked something,
     * because deleteMails then returns without throwing.
     */
    override fun doWork(): ListenableWorker.Result {
        try {
            deleteMails(inputData)
        } catch (thw: Throwable) {
            Logger.instance.error("MailDeleteWorker::doWork", "Error to delete mails", thw)
            return Result.failure()
        }

        return Result.success()
    }

    private fun deleteMails(data: androidx.work.Data?) {
        if (data == null) {
            return
        }
        val email = data.getString(PARAMETER_USER_EMAIL)
        val folder = data.getString(PARAMETER_FOLDER)
        val inlineUids = data.getIntArray(PARAMETER_MAIL_UID)

        // All three values must be present and the uid array must not be empty; otherwise no
        // request is made and the work still ends in success.
        if (email != null && folder != null && inlineUids != null && inlineUids.isNotEmpty()) {
            val person = Person(email)
            // Each uid, for example [12, 15], becomes one MailAccessImpl bound to the same Person,
            // giving a list of two mails sent in a single request.
            val mails = inlineUids.map { uid ->
                MailAccessImpl(uid, person)
            }

            // execute() blocks the worker thread. An exception it throws, or an error status in
            // its response, turns the work into a failure.
            val response = UOMailDeleteRequest(mails, Folder(folder))
                .doRequest()
                .execute()
            if (!response.isSuccessful) {
                throw IllegalStateException("Delete request returned status ${response.code()}")
            }
        }
    }

    companion object {
        private const val PARAMETER_USER_EMAIL = "param_user_email"
        private const val PARAMETER_FOLDER = "param_folder"
        private const val PARAMETER_MAIL_UID = "param_mail_uids"

        /**
         * The default start delay is four seconds, and the work only runs while a network
         * connection is available. The mail uids are reduced to an IntArray because work input
         * data holds only primitive values, strings and arrays of them.
         */
        fun buildRequest(
            currentAccount: String,
            mails: List<MailAccess>,
            folder: Folder,
            delaySeconds: Long = 4
        ): WorkRequest {
            val networkConstraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            return OneTimeWorkRequest.Builder(MailDeleteWorker::class.java)
                .setConstraints(networkConstraints)
                .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                .setInputData(
                    androidx.work.Data.Builder()
                        .putString(PARAMETER_USER_EMAIL, currentAccount)
                        .putString(PARAMETER_FOLDER, folder.folderName)
                        .putIntArray(
                            PARAMETER_MAIL_UID,
                            mails.map { mail ->
                                mail.uid
                            }.toIntArray()
                        )
                        .build()
                )
                .build()
        }

    }

}
