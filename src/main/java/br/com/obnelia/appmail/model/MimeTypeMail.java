/*
 * Pairs each supported mail body format with its MIME type string, text/html or text/plain,
 * exposed through getValue.
 */
package br.com.obnelia.appmail.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MimeTypeMail {
    HTML("text/html"),
    PLAIN("text/plain");

    /**
     * Kotlin entries view over values(), built once and returned by getEntries.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String value;

    MimeTypeMail(final String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    public static EnumEntries<MimeTypeMail> getEntries() {
        return ENTRIES;
    }
}
