/*
 * Lists the statuses a drive file can have, each read and written by Gson as a JSON string equal
 * to its constant name.
 */
package br.com.obnelia.app.mail.drive.data;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FileStatus {
    @SerializedName("PENDING")
    PENDING,
    @SerializedName("CLEAN")
    CLEAN,
    @SerializedName("NOT_SUPPORTED")
    NOT_SUPPORTED,
    @SerializedName("THREAT")
    THREAT,
    @SerializedName("NOT_SUPPORTED_ACCEPTED")
    NOT_SUPPORTED_ACCEPTED,
    @SerializedName("THREAT_ACCEPTED")
    THREAT_ACCEPTED;

    /**
     * Built once from values(), so getEntries returns the same shared Kotlin entries list on every
     * call.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<FileStatus> getEntries() {
        return ENTRIES;
    }
}
