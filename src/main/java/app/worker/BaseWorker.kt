package app.worker

import app.email.queue.TaskQueue
import app.mail.log.Logger
import app.mailsend.NavItemAdapter

abstract class BaseWorker(
    open val queue: TaskQueue,
) {

    open fun nextTask(): NavItemAdapter? {
        return queue.poll()
    }

    open fun register(task: NavItemAdapter) {
        // Size is logged before the add, so it shows the count prior to registering.
        Logger.info("register", "Registering task with id[${task.id}], queue size[${queue.size()}]")
        queue.add(task)
    }

    open fun unregister(id: Long) {
        Logger.info("register", "Unregistering task with id[$id], queue size[${queue.size()}]")
        queue.remove(id)
    }
}
