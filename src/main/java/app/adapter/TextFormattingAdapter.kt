/*
 * Supplies a RecyclerView with the buttons of a text-formatting toolbar. It picks one of three
 * layouts from each item's type, then bindItem sets icons, tints, backgrounds and click handlers.
 * Clicks go to a Listener held through a weak reference, so a collected listener silently drops
 * them. The mutable flags itemClickEnabled and imageSelected, along with each item's isActive and
 * colorValue, are read only during binding, so changes show only when rows are bound again.
 */
package app.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountManager
import app.mail.alert.MailAlertManager
import app.ui.binding.TwoTextBinding
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.recyclerview.ItemTextFormatting
import java.lang.ref.WeakReference

class TextFormattingAdapter(
    items: List<ItemTextFormatting>,
    listener: Listener
) : RecyclerView.Adapter<TextFormattingAdapter.ViewHolder>() {

    /**
     * The adapter makes no notify calls of its own, so replacing this list needs one from the
     * caller before RecyclerView redraws.
     */
    var items: List<ItemTextFormatting> = items
    /**
     * When false, every non-divider row keeps the no-op handler instead of onItemClicked.
     * Type-specific handlers set later in bindItem replace either one.
     */
    var itemClickEnabled = false
    /**
     * Gates SELECT_IMAGE and SHOW_TEXT_FORMATTING: only when true do they get a click handler, the
     * cinza_labels tint and the activated state.
     */
    var imageSelected = false
    private val listenerRef = WeakReference(listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // DIVIDER and the two color types have their own layouts, and all other types share the
        // default layout. The viewType is passed on so ViewHolder knows which views to look up.
        val layout = when (viewType) {
            ItemTextFormatting.Type.DIVIDER.value -> R.layout.item_text_formatting_vertical_divider
            ItemTextFormatting.Type.TEXT_COLOR.value,
            ItemTextFormatting.Type.BACKGROUND_COLOR.value -> R.layout.item_text_formatting_circular_layout
            else -> R.layout.item_text_formatting_layout
        }

        val itemLayout = LayoutInflater.from(parent.context)
            .inflate(layout, parent, false)

        return ViewHolder(itemLayout, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.value
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = bindItem(holder, position)

    private fun bindItem(holder: ViewHolder, position: Int) {
        val item = items[position]
        if (item.type == ItemTextFormatting.Type.DIVIDER) {
            return
        }

        // Default listener consumes the click without any action
        holder.itemView.setOnClickListener {
            //NOOP
        }

        // Set after the no-op so it replaces it. The lambda captures the position and item as they
        // were at bind time.
        if (itemClickEnabled) {
            holder.itemView.setOnClickListener {
                getListener()?.onItemClicked(position, item, holder.itemView)
            }
        }

        // SELECT_IMAGE and SHOW_TEXT_FORMATTING overwrite this with imageSelected below.
        holder.getIconView()?.isActivated = item.isActive

        var textId: Int? = null
        var drawableId: Int? = null
        var color: Int

        // Each branch picks a string and a drawable that are applied after the when. Branches that
        // set their own click listener override the ones installed above, even when
        // itemClickEnabled is true.
        when(item.type) {
            ItemTextFormatting.Type.BACK_TOOLBAR -> {
                holder.itemView.setOnClickListener {
                    getListener()?.onBackToolbarClicked()
                }
                textId = R.string.back_to_toolbar
                drawableId = R.drawable.ic_edition_arrow_next
            }
            ItemTextFormatting.Type.TEXT_COLOR -> {
                textId = R.string.text_color
                drawableId = R.drawable.ic_edition_text_color
                applyColorStyle(holder, item)
            }
            ItemTextFormatting.Type.BACKGROUND_COLOR -> {
                textId = R.string.background_color
                drawableId = R.drawable.ic_edition_background_color
                applyColorStyle(holder, item)
            }
            ItemTextFormatting.Type.CLEAR_STYLES -> {
                textId = R.string.clear_styles
                drawableId = R.drawable.ic_edition_eraser
            }
            ItemTextFormatting.Type.BOLD -> {
                textId = R.string.bold
                drawableId = R.drawable.ic_edition_bold
                applyToggleStyle(holder, item)
            }
            ItemTextFormatting.Type.ITALIC -> {
                textId = R.string.italic
                drawableId = R.drawable.ic_edition_italic
                applyToggleStyle(holder, item)
            }
            ItemTextFormatting.Type.UNDERLINE -> {
                textId = R.string.underline
                drawableId = R.drawable.ic_edition_underline
                applyToggleStyle(holder, item)
            }
            ItemTextFormatting.Type.SELECT_IMAGE -> {
                // The tint resource starts at this fixed id and becomes cinza_labels only when
                // imageSelected is true. That is also the only case that gets a click handler.
                color = 2131100733
                if (imageSelected) {
                    holder.itemView.setOnClickListener {
                        getListener()?.onImageSelected()
                    }
                    color = R.color.cinza_labels
                }

                holder.getIconView()?.setColorFilter(
                        ContextCompat.getColor(holder.getIconView()!!.context, color))

                holder.getIconView()?.isActivated = imageSelected
                textId = R.string.select_image
                drawableId = R.drawable.ic_edition_select_image
            }
            ItemTextFormatting.Type.SELECT_ATTACHMENT -> {
                holder.itemView.setOnClickListener {
                    // A profile whose plan type is FREEMIUM goes straight to the attachment
                    // picker. Any other plan gets a popup with the primary action and the
                    // attachment picker.
                    if (MailAlertManager.PlanType.fromValue(AccountManager.getProfile(AccountManager.getCurrentEmail())) == MailAlertManager.PlanType.FREEMIUM) {
                        getListener()?.onAttachmentSelected()
                        return@setOnClickListener
                    }


                    val popupBinding = TwoTextBinding.inflate(LayoutInflater.from(holder.itemView.context))
                    val popup = PopupWindow(popupBinding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

                    // Measured with unspecified specs because the popup is not laid out yet. The
                    // negative factor lifts it, e.g. a 200 px tall popup gives a y offset of -150.
                    val heightInflated = popupBinding.root.apply {
                        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                    }.measuredHeight.times(-.75f)

                    // The popup starts at the horizontal middle of the button, e.g. 60 px into a
                    // 120 px wide item. toInt() drops any fraction.
                    val widhtInflated = holder.itemView.width.times(0.5f)

                    popup.overlapAnchor = true

                    popup.showAsDropDown(holder.itemView, widhtInflated.toInt(), heightInflated.toInt(), Gravity.TOP)

                    popupBinding.textTail.setOnClickListener {
                        getListener()?.onPopupPrimaryAction()
                        popup.dismiss()
                    }

                    popupBinding.textBody.setOnClickListener {
                        getListener()?.onAttachmentSelected()
                        popup.dismiss()
                    }
                }
                textId = R.string.select_attachment
                drawableId = R.drawable.ic_edition_select_attachment
            }
            ItemTextFormatting.Type.SHOW_TEXT_FORMATTING -> {
                color = 2131100733
                if (imageSelected) {
                    holder.itemView.setOnClickListener {
                        getListener()?.onShowTextFormatting()
                    }
                    color = R.color.cinza_labels
                }

                holder.getIconView()?.setColorFilter(
                        ContextCompat.getColor(holder.getIconView()!!.context, color))

                holder.getIconView()?.isActivated = imageSelected
                textId = R.string.edit_text_formatting
                drawableId = R.drawable.ic_edition_text_format
            }
            else -> {
                //NOOP
            }
        }

        // textId only becomes the icon's content description; no visible label is set. Types that
        // reach the else branch keep the description and image left by a recycled holder.
        textId?.let {
            holder.getIconView()?.contentDescription = holder.getIconView()?.context?.getString(it)
        }

        drawableId?.let {
            holder.getIconView()?.setImageResource(it)
        }
    }

    /**
     * Active toggles get the laranja tint and the rounded background, and inactive ones get
     * cinza_labels and a transparent background. Both cases are set on every bind, so state from a
     * recycled holder is cleared.
     */
    private fun applyToggleStyle(holder: ViewHolder, item: ItemTextFormatting) {
        val backgroundId: Int
        val color: Int

        if (item.isActive) {
            color = R.color.laranja
            backgroundId = R.drawable.background_input_layout_rounded
        } else {
            color = R.color.cinza_labels
            backgroundId = android.R.color.transparent
        }

        val colorInt = ContextCompat.getColor(holder.itemView.context, color)

        holder.getIconView()?.setColorFilter(colorInt)

        holder.getSecondaryIconView()?.setColorFilter(colorInt)

        holder.getBackgroundView()?.background = ContextCompat.getDrawable(holder.itemView.context,
                backgroundId)
    }

    /**
     * Tints the secondary icon with colorValue only when the item is active and that color is
     * neither pure black nor pure white. Otherwise, including a null colorValue, it uses
     * cinza_labels with a transparent background. For example, an active red item shows red on the
     * rounded background, while an active Color.WHITE item shows grey.
     */
    private fun applyColorStyle(holder: ViewHolder, item: ItemTextFormatting) {
        val context = holder.itemView.context

        @ColorInt var textColor = context.getColor(R.color.cinza_labels)

        val colorValue = item.colorValue ?: textColor

        val backgroundId: Int

        if (item.isActive && colorValue != Color.BLACK && colorValue != Color.WHITE) {
            backgroundId = R.drawable.background_input_layout_rounded
            textColor = colorValue
        } else {
            backgroundId = android.R.color.transparent
        }

        holder.getBackgroundView()?.background = ContextCompat.getDrawable(context, backgroundId)
        holder.getSecondaryIconView()?.setColorFilter(textColor)
    }

    /**
     * Returns null once the listener is collected; every call site uses ?. so the click is
     * dropped.
     */
    private fun getListener() = listenerRef.get()

    interface Listener {
        fun onBackToolbarClicked()
        fun onShowTextFormatting()
        fun onImageSelected()
        fun onItemClicked(position: Int, item: ItemTextFormatting, view: View)
        fun onAttachmentSelected()
        fun onPopupPrimaryAction()
    }

    /**
     * findViewById returns null when the inflated layout lacks an id, so each accessor is nullable
     * and callers use ?.
     */
    class ViewHolder(
        itemView: View,
        viewType: Int
    ) : RecyclerView.ViewHolder(itemView) {

        private val iconView: ImageView?
        private var secondaryIconView: ImageView? = null
        private var backgroundView: View? = null

        init {
            iconView = itemView.findViewById(R.id.icon_view)
            // Only the color layouts are searched for a secondary icon. Other holders keep null,
            // so tint calls on it, such as those from applyToggleStyle, do nothing.
            if (viewType == ItemTextFormatting.Type.BACKGROUND_COLOR.value ||
                    viewType == ItemTextFormatting.Type.TEXT_COLOR.value) {
                secondaryIconView = itemView.findViewById(R.id.secondary_icon_view)
            }
            backgroundView = itemView.findViewById(R.id.background_view)
        }

        fun getBackgroundView() = backgroundView

        fun getIconView() = iconView

        fun getSecondaryIconView() = secondaryIconView
    }
}
