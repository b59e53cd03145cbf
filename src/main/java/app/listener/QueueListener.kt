/*
 * Callback contract between a mail queue and its observer: per-mail status updates, task-list
 * changes, a dispatch gate and a per-mail sent hook; NoOp allows every dispatch and returns true
 * from each Boolean hook.
 */
package app.listener

import app.mail.MailItem

interface QueueListener {

    fun onTaskUpdate(mailId: Int, code: StatusCode)

    fun onTasksChanged(task: Int, message: List<Any>, accumulate: Boolean): Boolean




    fun allowDispatch(emailCount: Int, currentTask: List<Any>): Boolean

    fun onMailSent(mailId: Int, mail: MailItem, emailCount: Int, isSkipped: Boolean): Boolean

    companion object {
        /**
         * Implementation that accepts everything; onMailSent skips the given count on the source
         */
        val NoOp: QueueListener = object : QueueListener {
            override fun allowDispatch(remaining: Int, receivers: List<Any>): Boolean = true
            override fun onTaskUpdate(reason: Int, attempt: StatusCode) { /* no-op */ }
            override fun onTasksChanged(task: Int, message: List<Any>, accumulate: Boolean): Boolean = true
            // apply calls mail.skip(emailCount) as a side effect and still yields true.
            override fun onMailSent(mailId: Int, mail: MailItem, emailCount: Int, isSkipped: Boolean) = true.apply { mail.skip(emailCount) }
        }
    }
}
