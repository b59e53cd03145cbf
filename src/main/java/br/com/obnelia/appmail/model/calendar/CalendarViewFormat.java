/*
 * Calendar view formats, each tied to a one-letter raw code (D, M or W) read through getRawValue.
 */
package br.com.obnelia.appmail.model.calendar;

import java.io.Serializable;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CalendarViewFormat implements Serializable {
    DAY("D"),
    MONTH("M"),
    WEEK("W");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Java enum serialization writes the constant name, so this code is not what gets serialized.
     */
    private final String rawValue;

    CalendarViewFormat(String rawValue) {
        this.rawValue = rawValue;
    }

    public final String getRawValue() {
        return this.rawValue;
    }

    public static EnumEntries<CalendarViewFormat> getEntries() {
        return ENTRIES;
    }
}
