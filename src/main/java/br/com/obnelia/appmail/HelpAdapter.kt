/*
 * Feeds a RecyclerView from a list of HelpItem. Each item's type code becomes the view type, which
 * picks the layout and holder. Every holder then gets its item plus the shared weak listener
 * reference.
 */
package br.com.obnelia.appmail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ErrorBinding
import app.ui.binding.ProgressBinding
import app.ui.binding.TextRowBinding
import java.lang.ref.WeakReference

internal class HelpAdapter(val helpItems: MutableList<HelpItem>, adapterListener: MailListener): RecyclerView.Adapter<HelpViewHolder>() {

    /**
     * Held weakly so the adapter does not keep the listener alive; this same reference is handed
     * to every holder on bind.
     */
    private val adapterListener: WeakReference<MailListener> = WeakReference(adapterListener)

    override fun getItemViewType(position: Int): Int {
        val help = helpItems[position]
        return help.type.code
    }

    override fun onBindViewHolder(holder: HelpViewHolder, position: Int) {
        holder.bind(helpItems[position], adapterListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // LOAD and any code not matched below get the progress row.
        return when (viewType) {
            HelpItem.HelpItemType.LINKED_ITEM.code -> LinkedItemViewHolder(TextRowBinding.inflate(inflater, parent, false))
            HelpItem.HelpItemType.ERROR.code -> HelpTextViewHolder(ErrorBinding.inflate(inflater, parent, false).root)
            else -> HelpTextViewHolder(ProgressBinding.inflate(inflater, parent, false).root)
        }
    }

    override fun getItemCount(): Int = helpItems.count()
}
