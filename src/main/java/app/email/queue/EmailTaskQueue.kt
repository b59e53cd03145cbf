/*
 * Holds email tasks in a Kotlin mutableSetOf, which keeps insertion order, so peek returns the
 * oldest task still held. Tasks enter only through add, which keeps at most one task per id. peek,
 * filter, add, clear and removeById synchronize on the queue instance.
 */
package app.email.queue

import app.mail.log.Logger
import app.mailsend.Task

class EmailTaskQueue : TaskQueue {

	private val tasks: MutableSet<Task> = mutableSetOf()

	init {
		Logger.info("EmailQueueImpl::init", "Initializing EmailQueueImpl")
	}


	@Synchronized
	override fun peek(): Task? {
		val first = tasks.firstOrNull()

		return if (first != null) {
			Logger.info("first", "The first task has id[${first.id}], result queue size[${size()}]")
			first
		} else {
			null
		}
	}

	@Synchronized
	override fun filter(onState: (Task) -> Boolean): Set<Task> {
		return mutableSetOf<Task>().apply {
			tasks.forEach {
				if (onState.invoke(it)) {
					add(it)
				}
			}
		}.toSet()
	}

	@Synchronized
	override fun add(emailTask: Task) {
		// Duplicates are judged by id, not by Task equality. A second task with an id already
		// queued is dropped without any log entry.
		val indexTaskWithSameId = tasks.indexOfFirst { it.id == emailTask.id }
		if (indexTaskWithSameId < 0) {
			tasks += emailTask
			Logger.info(tag = "add", msg = "Added to queue task with id[${emailTask.id}], queue size[${size()}]")
		}
	}

	@Synchronized
	override fun clear() {
		tasks.clear()
	}

	@Synchronized
	override fun removeById(id: Long) {
		// Removes every task with this id; an unknown id leaves the set unchanged.
		tasks.removeIf {
			id == it.id
		}
	}

	override fun size(): Int {
		return tasks.size
	}

}
