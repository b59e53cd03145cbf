package app.calendar.local

import app.mail.support.BaseActivity

/**
 * The location screen as its presenter sees it: it receives the result and is finished by it.
 */
abstract class CalendarAddLocalView : BaseActivity()
