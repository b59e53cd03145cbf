/*
 * Describes one row of an attendee list: the primary constructor accepts any row type, while the
 * secondary ones build an ATTENDEE row holding its attendee or a SEE_MORE row holding an index.
 */
package app.calendar

class AttendeeRow {
    val type: AttendeeType
    var attendee: br.com.obnelia.appmail.model.calendar.CalendarAttendee? = null
        private set
    var index: Int = 0
        private set
    var selected = false
    var enabled = true
    var visible = true

    constructor(type: AttendeeType) {
        this.type = type
    }

    constructor(attendee: br.com.obnelia.appmail.model.calendar.CalendarAttendee) : this(AttendeeType.ATTENDEE) {
        this.attendee = attendee
    }

    constructor(index: Int) : this(AttendeeType.SEE_MORE) {
        this.index = index
    }

    enum class AttendeeType(val value: Int) {
        SEE_MORE(0),
        ATTENDEE(1),
        SECTION_GUESTS(2)
    }
}
