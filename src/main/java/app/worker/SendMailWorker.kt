/*
 * Runs SendMailTask instances from a shared queue, at most maxRunning at once: enqueueMail
 * registers a task and calls dispatchNext, which starts the head task when a slot is free, and
 * each task's finish callback unregisters it, frees its slot and dispatches again.
 */
package app.worker

import app.email.queue.TaskQueue
import app.mail.log.Logger
import app.mailsend.Task
import app.mailsend.SendMailTask
import br.com.obnelia.appmail.AppMail
import obdevan.ErrorNotifier

class SendMailWorker(
    queue: TaskQueue,
    private val notifierListener: ErrorNotifier,
    private val maxRunning: Int,
) : BaseWorker(queue) {

    /**
     * Declared before init so it already exists when init's enqueueMail calls dispatchNext, since
     * Kotlin runs initializers in declaration order.
     */
    val runningTaskIds = mutableSetOf<Long>()

    private fun Task.isActive(): Boolean { return this.isExecuting() }

    init {
        Logger.info("SendMailWorker::init", "Initializing SendMailWorker")
        // Ids stored in the database are re-queued on construction.
        val ids = loadPendingIds()
        ids.forEach { enqueueMail(it,) }
    }

    private fun loadPendingIds(): List<Long> {
        return AppMail.db.mailSendDao().getListId()
    }

    private fun onTaskFinished(task: Task) {
        Logger.info("SendMailWorker::register", "Task with id[${task.id}] was finished")
        unregister(task.id)
        runningTaskIds.remove(task.id)
        dispatchNext()
    }

    fun cancelAll() {
        queue.filter { it.isActive() }.forEach(Task::cancel)
        queue.clear()
    }

    fun enqueueMail(id: Long) {
        register(SendMailTask(id, notifierListener) { onTaskFinished(it) })
        dispatchNext()
    }

    // Starts the next queued task while fewer than maxRunning tasks are running
    @Synchronized
    fun dispatchNext() {
        Logger.info("SendMailWorker::touch", "Touch with queue size[${queue.size()}], running tasksId$runningTaskIds")
        if (runningTaskIds.size < maxRunning) {
            nextTask()?.let { task ->
                Logger.info("SendMailWorker::touch", "Running next task, taskId[${task.id}]")
                runningTaskIds.add(task.id)
                // If a task finishes on this same thread, its callback re-enters dispatchNext,
                // which the reentrant monitor permits.
                task.run()
            }
        }
    }

}
