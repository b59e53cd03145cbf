/*
 * Moves a batch of mails, given by uid, from one folder to another for one account as background
 * work. buildRequest stores the account email, both folder names and the uid array in the work
 * input. moveMails reads them with the same keys, rebuilds MailAccessImpl objects and sends one
 * UOMailMoveRequest that blocks the worker thread. Any throwable on that path, including the one
 * raised for an unsuccessful response, makes doWork return failure without a retry.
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
import br.com.obnelia.appmail.requests.retrofit.UOMailMoveRequest
import app.mail.log.Logger
import java.util.concurrent.TimeUnit

class MailMoveWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    override fun doWork(): ListenableWorker.Result {
        try {
            moveMails(inputData)
        } catch (thw: Throwable) {
            Logger.instance.error("MailDeleteWorker::doWork", "Error to delete mails", thw)
            return Result.failure()
        }

        return Result.success()
    }

    private fun moveMails(data: androidx.work.Data?) {
        if (data == null) {
            return
        }
        val email = data.getString(PARAMETER_USER_EMAIL)
        val folderTo = data.getString(PARAMETER_FOLDER_TO)
        val folderFrom = data.getString(PARAMETER_FOLDER_FROM)
        val inlineUids = data.getIntArray(PARAMETER_MAIL_UID)

        // Every value must be present and at least one uid given; if not, nothing is sent and
        // doWork still reports success.
        if (email != null
            && folderTo != null
            && folderFrom != null
            && inlineUids != null
            && inlineUids.isNotEmpty()
        ) {
            val person = Person(email)
            // Each uid becomes one MailAccessImpl for the same Person, so uids [3, 8] yield two
            // mails moved by a single request.
            val mails = inlineUids.map { uid ->
                MailAccessImpl(uid, person)
            }

            // The from folder is passed before the to folder, the reverse of the order
            // buildRequest takes them in; the two separate input keys keep the names from being
            // mixed up between the calls.
            val response = UOMailMoveRequest(
                mails,
                Folder(folderFrom),
                Folder(folderTo),
            ).doRequest().execute()
            // An error status is turned into an exception so that doWork's catch reports it as a
            // failure.
            if (!response.isSuccessful) {
                throw IllegalStateException("Move request was not successful")
            }
        }
    }

    companion object {
        private const val PARAMETER_USER_EMAIL = "param_user_email"
        private const val PARAMETER_FOLDER_TO = "param_folder_to"
        private const val PARAMETER_FOLDER_FROM = "param_folder_from"
        private const val PARAMETER_MAIL_UID = "param_mail_uids"

        /**
         * It uses the same four-second default delay and connected-network constraint as deletion.
         * folderTo comes before folderFrom in this signature, so callers passing positional
         * arguments must keep that order.
         */
        fun buildRequest(
            currentAccount: String,
            mails: List<MailAccess>,
            folderTo: Folder,
            folderFrom: Folder,
            delaySeconds: Long = 4
        ): WorkRequest {
            val networkConstraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            return OneTimeWorkRequest.Builder(MailMoveWorker::class.java)
                .setConstraints(networkConstraints)
                .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                .setInputData(
                    androidx.work.Data.Builder()
                        .putString(PARAMETER_USER_EMAIL, currentAccount)
                        .putString(PARAMETER_FOLDER_TO, folderTo.folderName)
                        .putString(PARAMETER_FOLDER_FROM, folderFrom.folderName)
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
