/*
 * Swaps one horizontal RecyclerView between a short action list (attach file, select image, open
 * formatting) and a formatting toolbar, and forwards each tap to a weakly held listener, usually
 * after recording a metrics event. Text and background colors come from two palettes that are
 * loaded once at construction. A color tap opens a popup list whose selection is turned into a
 * FormatValue by FormatBuilder. updateFormattingStates writes the editor's current styles into the
 * toolbar items in place and then queues a refresh on the main looper.
 */
package app.mail.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import androidx.annotation.ArrayRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ColorPickerAdapter
import app.adapter.TextFormattingAdapter
import app.calendar.util.parseColorOrNull
import app.mail.analytics.FirebaseTracker
import app.mail.analytics.Screen
import app.mail.format.FormatBuilder
import app.mail.log.AppLog
import app.ui.binding.RecyclerBinding
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.recyclerview.ItemTextFormatting
import compose.webview.FormatValue
import java.lang.ref.WeakReference

/**
 * Presenter para formatação de texto e opções do usuário durante a escrita/composição de e-mails.
 *
 * Gerencia a exibição e ações dos componentes relacionados à formatação (negrito, itálico, sublinhado, cor de texto e fundo, etc.)
 * e opções do usuário (anexar arquivo, selecionar imagem). Faz parte da arquitetura de UI, funcionando como controller de interações.
 */
class TextFormattingPresenter(
    context: Context,
    rcTextFormatting: RecyclerView,
    private val container: View,
    listener: TextFormattingListener
) : TextFormattingAdapter.Listener, ColorPickerAdapter.OnColorClickListener {

    /**
     * Callbacks the presenter calls. Because the listener is held weakly, each call is skipped
     * once the listener has been collected.
     */
    interface TextFormattingListener {
        fun onFormatApplied(configuration: FormatValue)
        fun onFormatCancelled()
        fun onAttachFile()
        fun onSelectImage()
        fun dismissKeyboard(): Boolean
        fun onClearStyles()
    }

    /**
     * When the context has been collected, showItems skips the animation and showPopup returns
     * without opening a popup.
     */
    private val contextRef = WeakReference(context)
    private val listenerRef = WeakReference(listener)
    /**
     * At most one popup is referenced at a time. showPopup dismisses the previous one before it
     * creates a new one, and onColorSelected dismisses it after a pick.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Entries that parseColorOrNull rejects are dropped, so a palette can be shorter than its
     * resource array.
     */
    private val textColors = loadColors(rcTextFormatting.context, R.array.text_colors)
    private val backgroundColors = loadColors(rcTextFormatting.context, R.array.background_colors)
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Lista de itens de formatação exibidos quando o usuário solicita edição de texto.
     */
    private val formattingItems = mutableListOf(
        ItemTextFormatting(
            ItemTextFormatting.Type.BACK_TOOLBAR
        ),
        ItemTextFormatting(
            ItemTextFormatting.Type.DIVIDER
        ),
        ItemTextFormatting(
            ItemTextFormatting.Type.BOLD
        ),
        ItemTextFormatting(
            ItemTextFormatting.Type.ITALIC
        ),
        ItemTextFormatting(
            ItemTextFormatting.Type.UNDERLINE
        ),
        ItemTextFormatting(
            ItemTextFormatting.Type.TEXT_COLOR
        ),
        ItemTextFormatting(
            ItemTextFormatting.Type.BACKGROUND_COLOR
        ),
        ItemTextFormatting(
            ItemTextFormatting.Type.DIVIDER
        ),
        ItemTextFormatting(
            ItemTextFormatting.Type.CLEAR_STYLES
        )
    )

    /**
     * Lista de ações apresentadas ao usuário fora do modo de formatação.
     */
    private val bottomItems = mutableListOf(
        ItemTextFormatting(
            ItemTextFormatting.Type.SELECT_ATTACHMENT
        ),
        ItemTextFormatting(
            ItemTextFormatting.Type.SELECT_IMAGE
        ),
        ItemTextFormatting(
            ItemTextFormatting.Type.SHOW_TEXT_FORMATTING
        )
    )

    /**
     * The toolbar starts on bottomItems. showPopup refills colorAdapter's list in place through a
     * MutableList cast instead of handing the adapter a new list.
     */
    private val formattingAdapter = TextFormattingAdapter(bottomItems, this)
    private val colorAdapter = ColorPickerAdapter(ArrayList(), this)

    init {
        rcTextFormatting.adapter = formattingAdapter
        rcTextFormatting.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    /**
     * Parses each string of the array resource and keeps only the colors that parse.
     */
    private fun loadColors(context: Context, @ArrayRes id: Int): List<Int> =
        context.resources.getStringArray(id)
            .mapNotNull { it.parseColorOrNull() }

    /**
     * Both items must have the same type. For color types, the new item's colorValue must also
     * be in its palette. A null or unlisted color gives false, and updateFormattingStates then
     * clears the item.
     */
    private fun isSameFormatting(
        itemAtual: ItemTextFormatting,
        itemNovo: ItemTextFormatting
    ): Boolean {
        if (itemAtual.type != itemNovo.type) {
            return false
        }

        return when (itemAtual.type) {
            // Example: a TEXT_COLOR update whose colorValue is not in textColors returns false,
            // and that item is reset.
            ItemTextFormatting.Type.BACKGROUND_COLOR ->
                backgroundColors.contains(itemNovo.colorValue)
            ItemTextFormatting.Type.TEXT_COLOR ->
                textColors.contains(itemNovo.colorValue)
            else -> true
        }
    }

    /**
     * Troca os itens exibidos na RecyclerView de formatação e anima o container.
     */
    private fun showItems(enabled: Boolean, items: List<ItemTextFormatting>, trackValue: String? = null) {
        // A null trackValue records nothing. setFormattingVisible(false) relies on this.
        trackValue?.let {
            trackEvent(it)
        }
        // The whole list is replaced, so the full dataset refresh below is needed. The click flag
        // is true only for formattingItems.
        formattingAdapter.items = items
        formattingAdapter.itemClickEnabled = enabled
        formattingAdapter.notifyDataSetChanged()
        // The slide-up animation is attached to the container only while the context is still
        // alive.
        contextRef.get()?.let {
            container.animation = AnimationUtils.loadAnimation(it, R.anim.pull_up_from_bottom)
        }
    }

    /**
     * Reporta um evento de rastreamento.
     *
     * @param trackValue Ação que ocorreu na escrita do conteúdo do e-mail (negrito, itálico, anexar arquivo, etc).
     */
    private fun trackEvent(trackValue: String) {
        AppMail.metrics.trackEvent(Screen.ESCRITA, trackValue)
    }

    /**
     * Aplica ou remove estilos de formatação (negrito, itálico, sublinhado) ao texto selecionado.
     *
     * @param item Item de formatação selecionado
     */
    private fun toggleFormatting(item: ItemTextFormatting) =
        FormatBuilder().build(item, !item.isActive)?.let { listenerRef.get()?.onFormatApplied(it) }

    private fun showColorPopup(
        view: View,
        item: ItemTextFormatting,
        colors: List<Int>
    ) {
        // Reads the current color of the matching item from the list being shown, which holds
        // colors written by updateFormattingStates.
        val color = formattingAdapter.items
            .firstOrNull { it.type == item.type }
            ?.colorValue

        // Falls back to 0, the default no-color slot, when the color is null or missing from the
        // palette (indexOf returns -1).
        val position = color
            ?.let(colors::indexOf)
            ?.takeIf { it >= 0 } ?: 0

        showPopup(view, colors, position, item)
    }

    private fun showPopup(
        view: View,
        colors: List<Int>,
        selectedPosition: Int,
        item: ItemTextFormatting
    ) {
        val context = contextRef.get() ?: return
        popupWindow?.dismiss()
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater ?: return
        val binding = RecyclerBinding.inflate(inflater)
        // The popup is focusable and overlaps its anchor. It is shifted up by the anchor height
        // plus a margin, for example 48 + 8 gives a y offset of -56, so it sits over the tapped
        // item.
        popupWindow = PopupWindow(binding.root, WRAP_CONTENT, WRAP_CONTENT, true).apply {
            setOverlapAnchor(true)
            val margin = view.context.resources.getDimension(R.dimen.margin).toInt()
            showAsDropDown(view, 0, (view.height + margin) * -1, Gravity.CENTER)
        }

        (colorAdapter.items as MutableList<Int>).apply {
            clear()
            addAll(colors)
        }
        // Highlights the color currently applied, as found by showColorPopup.
        colorAdapter.selectedPosition = selectedPosition
        binding.recyclerView.adapter = colorAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(
            context, RecyclerView.HORIZONTAL, false
        )
        // Records which item opened the popup so that onColorSelected knows which format to build.
        colorAdapter.textFormatting = item
        colorAdapter.notifyDataSetChanged()
    }

    private fun showBackgroundColorPicker(view: View, item: ItemTextFormatting) =
        showColorPopup(view, item, backgroundColors)

    private fun showTextColorPicker(view: View, item: ItemTextFormatting) =
        showColorPopup(view, item, textColors)

    /**
     * Returns to the action list with item clicks disabled on the adapter.
     */
    override fun onBackToolbarClicked() {
        showItems(false, bottomItems, "voltar_formatacao_texto")
    }

    /**
     * The keyboard is dismissed before any popup or format is applied. Types without a branch
     * here, such as dividers, only log a warning.
     */
    override fun onItemClicked(position: Int, item: ItemTextFormatting, view: View) {
        listenerRef.get()?.dismissKeyboard()
        when (item.type) {
            ItemTextFormatting.Type.BACKGROUND_COLOR -> {
                trackEvent("formatar_cor_fundo_texto")
                showBackgroundColorPicker(view, item)
            }
            ItemTextFormatting.Type.TEXT_COLOR -> {
                trackEvent("formatar_cor_texto")
                showTextColorPicker(view, item)
            }
            // toggleFormatting builds the format with the negation of the item's isActive. When
            // FormatBuilder returns null, nothing reaches the listener.
            ItemTextFormatting.Type.BOLD -> {
                trackEvent("formatar_negrito")
                toggleFormatting(item)
            }
            ItemTextFormatting.Type.ITALIC -> {
                trackEvent("formatar_italico")
                toggleFormatting(item)
            }
            ItemTextFormatting.Type.UNDERLINE -> {
                trackEvent("formatar_sublinhado")
                toggleFormatting(item)
            }
            ItemTextFormatting.Type.CLEAR_STYLES -> {
                trackEvent("remover_formatacao")
                listenerRef.get()?.onClearStyles()
            }
            else -> AppLog.warn(
                "onItemClicked",
                "not mapping format event"
            )
        }
    }

    /**
     * Dismisses the keyboard, records the event and then asks the listener to select an image.
     */
    override fun onImageSelected() {
        listenerRef.get()?.dismissKeyboard()
        trackEvent("inserir_imagem_corpo")
        listenerRef.get()?.onSelectImage()
    }

    /**
     * Only forwards the cancel to the listener, and leaves the popup and items as they are.
     */
    override fun onPopupPrimaryAction() {
        listenerRef.get()?.onFormatCancelled()
    }

    /**
     * Opens the formatting toolbar with clicks enabled and records the event.
     */
    override fun onShowTextFormatting() =
        showItems(true, formattingItems, "formatar_texto")

    /**
     * Records the event with a direct metrics call, then asks the listener to attach a file.
     */
    override fun onAttachmentSelected() {
        AppMail.metrics.trackEvent(
            Screen.ESCRITA, "anexar"
        )
        listenerRef.get()?.onAttachFile()
    }

    /**
     * The popup is closed before the value is built. If no popup ever set textFormatting, nothing
     * is applied.
     */
    override fun onColorSelected(position: Int) {
        popupWindow?.dismiss()
        colorAdapter.textFormatting?.let {
            // A posição 0 corresponde ao valor padrão (sem cor)
            val value =
                if (position == 0) ItemTextFormatting.DEFAULT_VALUE
                else FormatBuilder().colorToString(colorAdapter.items[position])

            // Position 0 sends DEFAULT_VALUE. Any other position sends the palette color converted
            // by colorToString, and a null build result is dropped.
            FormatBuilder().build(it, value)?.let { format ->
                listenerRef.get()?.onFormatApplied(format)
            }
        }
    }

    /**
     * The flag is passed to the adapter as imageSelected. False goes back to the action list
     * without tracking, while true only redraws the list already shown.
     */
    fun setFormattingVisible(visibility: Boolean) {
        formattingAdapter.imageSelected = visibility
        if (!visibility) {
            showItems(false, bottomItems)
        } else {
            formattingAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Sincroniza o estado dos botões de formatação (negrito, itálico, sublinhado, cores)
     * com base nos estilos atualmente aplicados ao texto no editor.
     */
    fun updateFormattingStates(items: List<ItemTextFormatting>) {
        // Each incoming item updates the first formattingItems entry of its type, so only the
        // first DIVIDER could match. Incoming types not in formattingItems are ignored.
        items.forEach { itemNovo ->
            formattingItems.firstOrNull { it.type == itemNovo.type }
                ?.run {
                    // On a match the entry copies the color and active state. Otherwise both are
                    // cleared, so an unknown color shows as inactive and without a color.
                    if (isSameFormatting(this, itemNovo)) {
                        colorValue = itemNovo.colorValue
                        isActive = itemNovo.isActive
                    } else {
                        colorValue = null
                        isActive = false
                    }
                }
        }
        // The items are changed in place, and the refresh is posted to the main looper instead of
        // running inline.
        mainHandler.post { formattingAdapter.notifyDataSetChanged() }
    }
}
