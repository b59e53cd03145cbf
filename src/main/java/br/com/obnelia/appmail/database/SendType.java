/*
 * Enumerates three send kinds, each carrying a lower-case string from getValue; getEntries returns
 * the constants as a list built once from values().
 */
package br.com.obnelia.appmail.database;

import java.io.Serializable;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SendType implements Serializable {
    FORWARD("forward"), REPLY("reply"), REPLY_INVITE("reply_invite");

    private static final EnumEntries<SendType> ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String value;

    SendType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    public static EnumEntries<SendType> getEntries() {
        return ENTRIES;
    }
}
