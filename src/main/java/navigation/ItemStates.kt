/*
 * Exposes the drawer's folder and expanded flag to the rows; both readers just return the
 * properties, so an implementation only has to supply folder and flagged.
 */
package navigation

import br.com.obnelia.appmail.model.Folder

/**
 * The drawer state that rows read when they are bound: the folder shown (highlighted in the list)
 * and whether the expandable section is open.
 */
interface ItemStates {

    var folder: Folder?

    var flagged: Boolean

    fun currentFolder(): Folder? = folder

    fun isExpanded(): Boolean = flagged
}
