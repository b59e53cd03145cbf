package attendee

import app.mail.support.BaseActivity

/**
 * The attendees screen as its presenter sees it: it receives the result and is finished by it.
 */
abstract class AttendeeActivity : BaseActivity()
