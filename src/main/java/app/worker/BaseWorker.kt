/*
 * Base for workers that own a TaskQueue: register and unregister add and remove tasks with
 * logging, and nextTask reads the queue head.
 */
package app.worker

import app.email.queue.TaskQueue
import app.mail.log.Logger
import app.mailsend.Task

abstract class BaseWorker(
    open val queue: TaskQueue,
) {

    open fun nextTask(): Task? {
        return queue.peek()
    }

    open fun register(task: Task) {
        // The logged size is read before the add.
        Logger.info("register", "Registering task with id[${task.id}], queue size[${queue.size()}]")
        queue.add(task)
    }

    open fun unregister(id: Long) {
        Logger.info("register", "Unregistering task with id[$id], queue size[${queue.size()}]")
        queue.removeById(id)
    }
}
