/*
 * Lists recurrence frequencies from daily to yearly; getEntries returns a Kotlin entries list
 * built once from values(), in that order.
 */
package br.com.obnelia.appmail.model.calendar;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CalendarFrequency {
    DAILY,
    WEEKLY,
    MONTHLY,
    YEARLY;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CalendarFrequency> getEntries() {
        return ENTRIES;
    }
}
