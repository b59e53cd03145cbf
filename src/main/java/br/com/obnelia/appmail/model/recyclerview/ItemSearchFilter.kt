/*
 * Holds one search filter option and whether it is on; its Type also yields a metric name.
 */
package br.com.obnelia.appmail.model.recyclerview

data class ItemSearchFilter(val type: Type, var isActive: Boolean = false) {
    enum class Type(val value: Int) {
        ALL(0),
        FROM(1),
        SUBJECT(2),
        ATTACHMENT(3),
        LAST_MONTH(4),
        LAST_THREE_MONTHS(5),
        LAST_YEAR(6),
        ;
        /**
         * Adds a fixed suffix for each type after filtro_busca_; for example, LAST_THREE_MONTHS
         * gives filtro_busca_ultimos_3_meses. The when covers every constant, so a new constant
         * needs a new branch before this compiles.
         */
        fun metric(): String = "filtro_busca_${
            when (this) {
                ALL -> "todos"
                FROM -> "de"
                SUBJECT -> "assunto"
                ATTACHMENT -> "anexo"
                LAST_MONTH -> "ultimo_mes"
                LAST_THREE_MONTHS -> "ultimos_3_meses"
                LAST_YEAR -> "ultimo_ano"
            }
        }"
    }
}
