/*
 * Tells DiffUtil how two lists of search items line up. An item matches another only when both
 * have the same type, then the same mail uid for MAIL or the same suggestion value for SUGGESTION;
 * any other type matches on type alone.
 */
package app.adapter

import androidx.recyclerview.widget.DiffUtil
import br.com.obnelia.appmail.model.recyclerview.ItemSearch

class SearchDiffCallback(
    private val old: List<ItemSearch>,
    private val new: List<ItemSearch>
) : DiffUtil.Callback() {

    /**
     * Both sizes count one position past the end. For example, with 3 old and 3 new items DiffUtil
     * checks position 3, where getOrNull returns null, so that position never matches.
     */
    override fun getOldListSize(): Int = old.size + 1

    override fun getNewListSize(): Int = new.size + 1

    /**
     * Contents equal identity, so a mail with the same uid but changed fields is not reported as
     * changed.
     */
    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        return areItemsTheSame(oldPosition, newPosition)
    }

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val newItem = new.getOrNull(newPosition)
        val oldItem = old.getOrNull(oldPosition)

        return when {
            newItem == null || oldItem == null -> false
            newItem.type != oldItem.type -> false
            newItem.type == ItemSearch.Type.MAIL ->
                newItem.mailPreview?.uid == oldItem.mailPreview?.uid
            newItem.type == ItemSearch.Type.SUGGESTION ->
                newItem.valueSuggestion == oldItem.valueSuggestion
            else -> true
        }
    }
}
