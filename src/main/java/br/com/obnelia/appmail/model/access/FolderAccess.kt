/*
 * Implementers expose a settable folderName plus userEmail(), which returns a non-null String.
 */
package br.com.obnelia.appmail.model.access

interface FolderAccess {
    /**
     * The folder name can be reassigned through this interface, not only read.
     */
    var folderName: String

    fun userEmail(): String
}
