/*
 * Holds optional mail search criteria; only the first nine values count as set when non-null, and
 * fromList never counts.
 */
package br.com.obnelia.appmail.model

/**
 * Entidade que representa os filtros
 * de pesquisa de e-mails
 */
data class SearchFilter(
    var query: String? = null,
    var to: String? = null,
    var from: String? = null,
    var subject: String? = null,
    var since: String? = null,
    var before: String? = null,
    var hasAttachment: Boolean? = null,
    var unread: Boolean? = null,
    var starred: Boolean? = null,
    var fromList: List<String>? = null
) {

    private val listParams
        get() = listOfNotNull(query, to, from, subject, since, before, hasAttachment, unread, starred)

    /**
     * True if query is null or any set value differs from it; query "a" with only from "a" gives
     * false.
     */
    val isNotOnlyQuery get() = query?.let { paramQuery -> listParams.any { it != paramQuery } } ?: true

    /**
     * True when at least one counted criterion is non-null.
     */
    val isValid get() = listParams.any()
}
