/*
 * Gives row holders the adapter's shared, mutable row list and its click callback, which may be
 * absent.
 */
package scheduler.ui

import app.calendar.model.SchedulerItem

/**
 * What an agenda row holder reads from its adapter: the rows and the click callback.
 */
interface AdapterContext {
    val items: MutableList<SchedulerItem>

    val listener: ClickCallback?
}
