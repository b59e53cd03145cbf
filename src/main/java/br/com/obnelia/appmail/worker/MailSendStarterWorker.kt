/*
 * Hands one stored mail, identified by its Long uid, to MailListDependency for sending, once a
 * network is available after a short delay. The dependency is looked up from Koin inside doWork
 * through the KoinComponent interface, and any error simply fails the work.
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
import app.mail.list.MailListDependency
import org.koin.core.component.KoinComponent
import java.util.concurrent.TimeUnit

class MailSendStarterWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters), KoinComponent {

    override fun doWork(): ListenableWorker.Result {
        // A missing key reads as 0, so work without a uid, or with a zero or negative one, ends in
        // success without doing anything.
        val uid: Long = inputData.getLong(PARAMETER_MAIL_UID, 0)
        if (uid <= 0) {
            return Result.success()
        }
        return try {
            val dependency = getKoin().get<MailListDependency>()
            dependency.startSending(uid)
            Result.success()
        } catch (thw: Throwable) {
            // Any throwable, whether from the Koin lookup or from startSending, ends the work as
            // failure, with no retry and no log entry.
            Result.failure()
        }
    }

    companion object {
        private const val PARAMETER_MAIL_UID = "parameter_mail_uid"

        fun buildRequest(
            mailUID: Long,
            delaySeconds: Long = 4
        ): WorkRequest {
            val networkConstraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            return OneTimeWorkRequest.Builder(MailSendStarterWorker::class.java)
                .setConstraints(networkConstraints)
                .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                .setInputData(
                    androidx.work.Data.Builder()
                        .putLong(PARAMETER_MAIL_UID, mailUID)
                        .build()
                )
                .build()
        }
    }
}
