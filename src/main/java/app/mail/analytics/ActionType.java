/*
 * Defines two action kinds, each carrying the lowercase string returned by getValue; entries
 * exposes the constants as a Kotlin EnumEntries list.
 */
package app.mail.analytics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ActionType {
    ACAO_USUARIO("acao_usuario"),
    ACAO_NAO_USUARIO("acao_nao_usuario");

    private static final EnumEntries<ActionType> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    ActionType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
