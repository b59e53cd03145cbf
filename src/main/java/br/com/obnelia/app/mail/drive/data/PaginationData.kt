/*
 * Holds a current page number together with the total page count.
 */
package br.com.obnelia.app.mail.drive.data

data class PaginationData (
    val page: Int,
    val totalPages: Int
)
