/*
 * Contract only; filter collects the tasks matching a predicate into a Set, and peek may return
 * null.
 */
package app.email.queue

import app.mailsend.Task

/** The send queue: tasks in insertion order, unique by id. */
interface TaskQueue {
    fun peek(): Task?
    fun filter(onState: (Task) -> Boolean): Set<Task>
    fun add(emailTask: Task)
    fun clear()
    fun removeById(id: Long)
    fun size(): Int
}
