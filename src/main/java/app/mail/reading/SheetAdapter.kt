/*
 * Shows a list of SheetItem entries in a RecyclerView, with one row layout for each kind: title,
 * message, primary button and secondary button. getItemViewType maps each item's class to a
 * ViewType value, onCreateViewHolder inflates the binding for that value, and onBindViewHolder
 * passes the item to the holder's bind. Button rows run the item's onClick and then the adapter's
 * onClose.
 */
package app.mail.reading

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ButtonItemBinding
import app.ui.binding.ButtonOnlyBinding
import app.ui.binding.TextViewBinding
import app.ui.binding.TextViewBinding2
import br.com.obnelia.appmail.model.recyclerview.SheetItem

class SheetAdapter(
    private val items: List<SheetItem>,
    private val onClose: () -> Unit
) : RecyclerView.Adapter<SheetAdapter.SheetViewHolder>() {
    /**
     * Inner, so button holders can reach the adapter's onClose; each subclass fills its row in
     * bind.
     */
    abstract inner class SheetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: SheetItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SheetViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Any value other than the first three, SECONDARY_BUTTON included, gets the secondary
        // button layout, so this when and getItemViewType must agree.
        return when (viewType) {
            SheetItem.ViewType.TITLE.value -> {
                val binding: TextViewBinding2 =
                    TextViewBinding2.inflate(layoutInflater, parent, false)
                TitleViewHolder(binding)
            }

            SheetItem.ViewType.MESSAGE.value -> {

                val binding: TextViewBinding = TextViewBinding.inflate(layoutInflater, parent, false)
                MessageViewHolder(binding)
            }

            SheetItem.ViewType.PRIMARY_BUTTON.value -> {

                val binding: ButtonOnlyBinding =
                    ButtonOnlyBinding.inflate(layoutInflater, parent, false)
                PrimaryButtonViewHolder(binding)
            }

            else -> {

                val binding: ButtonItemBinding =
                    ButtonItemBinding.inflate(layoutInflater, parent, false)
                SecondaryButtonViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: SheetViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any item that is not a Title, Message or PrimaryButton becomes a secondary button row;
        // for example, a SecondaryButton gives SECONDARY_BUTTON.value, which the else branch above
        // inflates.
        return when (items[position]) {
            is SheetItem.Title -> SheetItem.ViewType.TITLE.value
            is SheetItem.Message -> SheetItem.ViewType.MESSAGE.value
            is SheetItem.PrimaryButton -> SheetItem.ViewType.PRIMARY_BUTTON.value
            else -> SheetItem.ViewType.SECONDARY_BUTTON.value
        }
    }

    /**
     * The binding's type allows null, but it is unwrapped when the holder is built, so a null
     * binding throws at once.
     */
    private inner class TitleViewHolder(val binding: TextViewBinding2?) :
        SheetViewHolder(binding!!.getRoot()) {
        override fun bind(item: SheetItem) {
            // An item of another type leaves the row as it was, with whatever text a recycled view
            // last showed.
            if (item is SheetItem.Title) {
                binding!!.textView.text = (item as SheetItem.Title?)!!.text
            }
        }
    }

    private inner class MessageViewHolder(val binding: TextViewBinding?) :
        SheetViewHolder(binding!!.root) {
        override fun bind(item: SheetItem) {
            if (item is SheetItem.Message) {
                binding!!.textView.text = (item as SheetItem.Message).text
            }
        }
    }

    private inner class PrimaryButtonViewHolder(val binding: ButtonOnlyBinding?) :
        SheetViewHolder(binding!!.root) {
        override fun bind(item: SheetItem) {
            if (item is SheetItem.PrimaryButton) {
                binding!!.button!!.text = (item as SheetItem.PrimaryButton).text
                // The listener is set again on each bind, so a recycled row acts for the item it
                // now shows.
                binding!!.button!!.setOnClickListener { v: View? ->
                    onButtonClick(
                        item,
                        this@SheetAdapter,
                        v
                    )
                }
            }
        }

        // Runs the item's action, then closes the sheet
        private fun onButtonClick(item: SheetItem.PrimaryButton?, adapter: SheetAdapter, v: View?) {
            (item as SheetItem.PrimaryButton?)!!.onClick.invoke()
            // Runs for every button press after onClick returns; if onClick throws, onClose is
            // skipped.
            adapter.onClose.invoke()
        }
    }

    private inner class SecondaryButtonViewHolder(val binding: ButtonItemBinding?) :
        SheetViewHolder(binding!!.root) {
        override fun bind(item: SheetItem) {
            if (item is SheetItem.SecondaryButton) {
                // The smart cast already makes item a SecondaryButton; this local is what the
                // click lambda captures.
                val secondaryItem: SheetItem.SecondaryButton = item
                binding!!.button.text = secondaryItem.text
                // No second !! is needed: after the one above, the compiler treats binding as
                // non-null.
                binding.button.setOnClickListener { v: View? ->
                    onButtonClick(
                        secondaryItem,
                        this@SheetAdapter,
                        v
                    )
                }
            }
        }

        // Runs the item's action, then closes the sheet
        private fun onButtonClick(
            item: SheetItem.SecondaryButton?,
            adapter: SheetAdapter,
            v: View?
        ) {
            item!!.onClick.invoke()
            adapter.onClose.invoke()
        }
    }
}
