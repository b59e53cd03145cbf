/*
 * Base for the list row holders: it extends the swipe foreground holder and gives bind an empty
 * default for rows with nothing to draw.
 */
package app.ui.holder

import android.view.View
import app.mail.folders.ItemBoxAdapter
import app.mail.support.SwipeTouchCallback
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox

abstract class ItemBoxViewHolder(itemView: View) : SwipeTouchCallback.ForegroundHolder(itemView) {
    open fun bind(box: ItemBox?, folder: Folder, position: Int, itemBoxAdapter: ItemBoxAdapter) {}
}
