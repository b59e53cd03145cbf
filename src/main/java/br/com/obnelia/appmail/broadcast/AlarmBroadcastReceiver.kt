/*
 * When the alarm broadcast arrives, finds calendar events whose reminder falls on the current
 * minute and builds a CalendarEventNotification for each. Stored event rows are turned into
 * CalendarEvent objects so the validator can decide whether they occur at this moment. The rows
 * that pass are then checked by hour and minute against their reminder time, in the account's time
 * zone when one is configured.
 */
package br.com.obnelia.appmail.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.account.AccountManager
import app.calendar.util.calendarOf
import app.mail.log.Logger
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.CalendarEventModel
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.calendar.CalendarFrequency
import br.com.obnelia.appmail.model.calendar.CalendarRule
import notification.CalendarEventNotification
import app.util.CalendarEventValidator
import app.util.CalendarEventValidatorImpl
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class AlarmBroadcastReceiver : BroadcastReceiver() {

    private val eventMatcher: CalendarEventValidator = CalendarEventValidatorImpl()

    /**
     * Builds the validator's view of a stored row. List fields are comma-separated with blank
     * entries dropped, so "1,,3" gives {1, 3}, and excluded dates are epoch milliseconds.
     */
    private fun toCalendarEvent(model: CalendarEventModel): CalendarEvent {
        return CalendarEvent(
            uid = model.uid,
            name = model.name,
            dateStart = Date(model.dateStart),
            dateEnd = Date(model.dateEnd),
            allDay = model.allDay,
            description = model.description.orEmpty(),
            rawDescription = model.description.orEmpty(),
            location = "",
            attendees = emptyList(),
            rule = model.ruleFrequency?.let { ruleFrequency ->
                CalendarRule(
                    frequency = CalendarFrequency.valueOf(ruleFrequency),
                    frequencyValues = model.ruleFrequencyValue?.split(",")?.filter { it.isNotBlank() }?.map { it.toInt() }
                        ?.toMutableSet() ?: mutableSetOf(),
                    end = model.ruleEnd?.let { Date(it) },
                    excludedDates = model.ruleExcludedDates?.split(",")?.filter { it.isNotBlank() }
                        ?.map { Date(it.toLong()) }?.toMutableList() ?: mutableListOf()
                )
            },
            meeting = false,
            owner = false,
            organizer = null,
            reminder = "${model.reminder}m"
        )
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.debug("onReceive", "Alarm received")

        val now = calendarOf().apply {
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Kept so each model's check can first restore now to the device zone, since an earlier
        // model may have switched it to its account's zone.
        val deviceZone: TimeZone = now.timeZone

        val events = AppMail.db.calendarEventModelDao().listAll().map { model ->
            model to toCalendarEvent(model)
        }.filter { (_, event) ->
            eventMatcher.occursOn(event, now.time)
        }.map { (model, _) ->
            model
        }.filter { model ->
            now.timeZone = deviceZone
            // Moves the event's start time onto today's date, then subtracts the reminder minutes:
            // a 09:30 start with reminder 15 gives 09:15. Only hour and minute are compared later,
            // so a reminder that crosses midnight still matches.
            val dateStart = calendarOf().apply {
                timeInMillis = model.dateStart
                set(Calendar.YEAR, now[Calendar.YEAR])
                set(Calendar.MONTH, now[Calendar.MONTH])
                set(Calendar.DAY_OF_MONTH, now[Calendar.DAY_OF_MONTH])
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                model.reminder?.let { reminder ->
                    add(Calendar.MINUTE, reminder.toInt() * -1)
                }
            }
            val config = AccountManager.getCalendarConfig(model.email)
            // Changing the zone keeps both instants and only changes how their fields read, so
            // both are compared in the account's zone.
            config?.let { calendarConfig ->
                TimeZone.getTimeZone(calendarConfig.timezone).let { timeZone ->
                    now.timeZone = timeZone
                    dateStart.timeZone = timeZone
                }
            }
            Logger.debug("onReceive", "Comparing now[${now.time}] with dateStart[${dateStart.time}]")
            now[Calendar.HOUR_OF_DAY] == dateStart[Calendar.HOUR_OF_DAY] && now[Calendar.MINUTE] == dateStart[Calendar.MINUTE]
        }

        Logger.debug("onReceive", "Founded events [${events.size}]")

        // Notifications are built only when a context is present; without one the matching result
        // is discarded.
        context?.let { ctx ->
            events.forEach {
                CalendarEventNotification(ctx, it)
            }
        }
    }
}
