package br.com.obnelia.app.mail.drive.data;

import json.JsonName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FileStatus {
    @JsonName("PENDING")
    PENDING,
    @JsonName("CLEAN")
    CLEAN,
    @JsonName("NOT_SUPPORTED")
    NOT_SUPPORTED,
    @JsonName("THREAT")
    THREAT,
    @JsonName("NOT_SUPPORTED_ACCEPTED")
    NOT_SUPPORTED_ACCEPTED,
    @JsonName("THREAT_ACCEPTED")
    THREAT_ACCEPTED;

    /**
     * Built once from values(), so getEntries() always returns the same shared list in declaration
     * order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<FileStatus> getEntries() {
        return $ENTRIES;
    }
}
