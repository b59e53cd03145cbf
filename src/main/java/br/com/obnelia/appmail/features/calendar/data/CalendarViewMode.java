/*
 * Enumerates calendar display modes, each tied to a short string code read through getValue.
 */
package br.com.obnelia.appmail.features.calendar.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CalendarViewMode {
    SCHEDULE(""),
    DAY_VIEW("d"),
    WEEK_VIEW("w"),
    MONTH_VIEW("m");

    /**
     * Kotlin entries list built once from values(), in declaration order, and returned by
     * getEntries.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String value;

    CalendarViewMode(final String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    public static EnumEntries<CalendarViewMode> getEntries() {
        return ENTRIES;
    }
}
