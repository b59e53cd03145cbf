package app.ui.holder

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import app.mail.folders.FolderActionListener
import app.mail.folders.ItemBoxAdapter
import app.mail.log.AppLog
import app.ui.binding.MailViewBinding
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.custom.fonts.FontLoader
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import java.lang.ref.WeakReference

class MailViewHolder(itemBind: MailViewBinding) : ItemBoxViewHolder(itemBind.root) {

    private val binding: MailViewBinding = itemBind

    override fun bind(box: ItemBox?, folder: Folder, position: Int, itemBoxAdapter: ItemBoxAdapter) {
        // Returns before touching any view, so a hidden position or null box keeps whatever the
        // recycled view last showed.
        if (itemBoxAdapter.isHiddenPosition(position) || box == null) return
        val mail = box.mailPreview
        // Only the preview and the star handler need a preview; selection, background and click
        // listeners below are set either way.
        if (mail != null) {
            bindPreview(mail, folder)
            bindStarClick(mail, folder, itemBoxAdapter.listenerRef)
        }

        // In the outbox the item click listener fires during bind itself, not on a tap.
        bindSelectionAnimation(folder.isOutbox) {
            invokeSelectionListener(box, itemBoxAdapter, this)
        }

        // Selection wins over highlight. A highlighted row that is not selected gets the divider
        // background without forwardButton; any other row gets white_gray.
        if (box.isSelected) {
            showHighlight()
        } else if (itemBoxAdapter.highlightedPosition == null || itemBoxAdapter.highlightedPosition != position || !itemBoxAdapter.isHighlightActive) {
            resetBackground()
        } else {
            resetHighlight()
        }

        // Listeners are replaced on every bind so they capture this box, not the one the recycled
        // view held before.
        bindClickListeners(box, itemBoxAdapter)
    }

    /** ---------- Helpers privados ---------- */

    private fun bindPreview(mail: MailPreview, folder: Folder) = with(binding) {
        bindSender(mail, folder)
        bindReadState(mail)
        bindAttachment(mail)
        bindCalendar(mail)

        timeText.text = mail.getDisplaySubject()
        countText.text = mail.snippet

        bindStatusIcons(mail)
        bindStarState(mail, folder)
    }

    private fun bindSender(mail: MailPreview, folder: Folder) {
        val sender = resolveDisplayPerson(mail, folder)

        with(binding) {
            dateText.text = sender.displayName
            snippetText.text = sender.firstChar
            replyButton.setImageResource(R.drawable.shape_circle)
            replyButton.setColorFilter(sender.color)
        }
    }

    private fun resolveDisplayPerson(mail: MailPreview, folder: Folder): Person =
        when (folder.folderType) {
            Folder.FolderType.OUTBOX.value,
            Folder.FolderType.DRAFT.value,
            Folder.FolderType.SENT.value -> {
                // Outgoing folders show the first recipient instead of the sender; an empty
                // recipient list falls back to a placeholder person.
                mail.to.firstOrNull() ?: Person("", "(sem destinatário)")
            }
            else -> mail.sender
        }

    private fun bindReadState(mail: MailPreview) = with(binding) {
        // Both branches set every view, so a recycled row never keeps the other read state.
        if (mail.read) {
            coverImage.visibility = View.INVISIBLE
            dateText.typeface = FontLoader.loadTypeface(itemView.context, FontLoader.FontStyle.LIGHT)
            timeText.typeface = FontLoader.loadTypeface(itemView.context, FontLoader.FontStyle.LIGHT)
            countText.typeface = FontLoader.loadTypeface(itemView.context, FontLoader.FontStyle.LIGHT)
        } else {
            coverImage.visibility = View.VISIBLE
            dateText.typeface = FontLoader.loadTypeface(itemView.context, FontLoader.FontStyle.BOLD)
            timeText.typeface = FontLoader.loadTypeface(itemView.context, FontLoader.FontStyle.BOLD)
            countText.typeface = FontLoader.loadTypeface(itemView.context, FontLoader.FontStyle.BOLD)
        }
    }

    private fun bindAttachment(mail: MailPreview) = with(binding) {
        avatarImage.visibility = if (mail.hasAttachment) View.VISIBLE else View.GONE
    }

    private fun bindCalendar(mail: MailPreview) = with(binding) {
        // Must run after bindAttachment: a calendar hides avatarImage even when the mail also has
        // an attachment.
        attachmentImage.visibility = if (mail.hasCalendar) View.VISIBLE else View.GONE
        if (mail.hasCalendar) {
            avatarImage.visibility = View.GONE
        }
    }

    private fun bindStatusIcons(mail: MailPreview) = with(binding) {
        // Answered takes precedence over forwarded; starImage shows at most one of the two icons.
        when {
            mail.answered -> {
                starImage.visibility = View.VISIBLE
                starImage.setImageResource(R.drawable.mail_list_ico_mail_answered)
            }

            !mail.answered && mail.forwarded -> {
                starImage.visibility = View.VISIBLE
                starImage.setImageResource(R.drawable.mail_list_ico_mail_forwarded)
            }

            else -> {
                starImage.visibility = View.GONE
            }
        }

        subjectText.text = mail.shortDate
        checkImage.visibility = if (mail.hasPriority) View.VISIBLE else View.GONE
    }

    private fun bindStarState(mail: MailPreview, folder: Folder) = with(binding) {
        // INVISIBLE rather than GONE keeps the space of these views in outbox and draft rows.
        val hide = folder.isOutboxOrDraft

        if (hide) {
            moreImage.visibility = View.INVISIBLE
            flagImage.visibility = View.INVISIBLE
        } else {
            moreImage.visibility = if (mail.starred) View.VISIBLE else View.GONE
            flagImage.visibility = View.VISIBLE
        }
    }

    private fun bindClickListeners(box: ItemBox, adapter: ItemBoxAdapter) {
        // Each listener reaches the adapter through this weak reference; once it is cleared, taps
        // do nothing.
        val weakAdapter = WeakReference(adapter)
        val vh = this

        with(binding) {
            cardView.setOnLongClickListener {
                weakAdapter.get()?.let { safeAdapter ->
                    vh.toggleSelection(safeAdapter, vh, box)
                }
                // Returning true consumes the long click, so the plain click listener does not
                // also fire.
                true
            }

            cardView.setOnClickListener {
                weakAdapter.get()?.let { safeAdapter ->
                    if (safeAdapter.isSelectionMode) {
                        // Em modo seleção, clique = alternar seleção
                        vh.toggleSelection(safeAdapter, vh, box)
                    } else {
                        // Em modo normal, clique = abrir item
                        if (vh.itemViewType == ItemBox.Type.MAIL.value) {
                            // MAIL rows must carry a mailPreview; other rows need a localId and a
                            // preview that is a Mail, or these calls throw.
                            adapter.listenerRef.get()?.onMailClick(box.mailPreview!!)
                        } else {
                            adapter.listenerRef.get()?.onLocalMailClick(box.localId!!, box.mailPreview as Mail)
                        }
                    }
                }
            }

            replyButton.setOnClickListener {
                weakAdapter.get()?.let { safeAdapter ->
                    vh.toggleSelection(safeAdapter, vh, box)
                }
            }

            forwardButton.setOnClickListener {
                weakAdapter.get()?.let { safeAdapter ->
                    vh.toggleSelection(safeAdapter, vh, box)
                }
            }
        }
    }

    private fun bindStarClick(
        mail: MailPreview, folder: Folder,
        listenerRef: WeakReference<FolderActionListener>
    ) = with(binding) {

        fun onStarClick() {
            // Outbox and draft rows ignore star taps, matching the hidden star views.
            if (folder.isOutboxOrDraft) return

            // The preview is changed in place before the listener is told, so onStarChanged sees
            // the new value.
            mail.starred = !mail.starred
            listenerRef.get()?.onStarChanged(mail)

            if (mail.starred) {
                flagImage.visibility = View.GONE
                moreImage.visibility = View.VISIBLE
                moreImage.startAnimation(AnimationUtils.loadAnimation(binding.root.context, R.anim.flag_in))
            } else {
                flagImage.visibility = View.VISIBLE
                moreImage.startAnimation(AnimationUtils.loadAnimation(binding.root.context, R.anim.flag_out))
                moreImage.visibility = View.GONE
            }
        }

        // The star toggle is triggered by taps on divider.
        divider.setOnClickListener { onStarClick() }
    }

    private fun bindSelectionAnimation(isOutbox: Boolean, onLock: () -> Unit) = with(binding) {
        if (isOutbox) {
            senderText.visibility = View.VISIBLE
            onLock()
        } else {
            senderText.visibility = View.GONE
        }
    }

    private fun showHighlight() = with(binding) {
        forwardButton.visibility = View.VISIBLE
        cardView.setBackgroundResource(R.drawable.divider)
    }

    private fun resetHighlight() = with(binding) {
        forwardButton.visibility = View.GONE
        cardView.setBackgroundResource(R.drawable.divider)
    }

    private fun resetBackground() = with(binding) {
        forwardButton.visibility = View.GONE
        cardView.setBackgroundResource(R.color.white_gray)
    }

    /**
     * Processa o clique/interação com a seleção de mensagem
     *
     * @param adapter Adaptador da lista de itens
     * @param vh ViewHolder da mensagem clicada
     * @param box ItemBox associado ao ViewHolder
     */
    private fun toggleSelection(adapter: ItemBoxAdapter, vh: MailViewHolder, box: ItemBox) {
        // Verifica se é possível selecionar este tipo de mensagem
        if (adapter.folder.isOutbox) {
            // Outbox rows are never selectable; selectedCount and selection mode stay as they
            // were.
            AppLog.info("MailPreview", "Cannot selectable mail")
            return
        }

        // A tap deselects only while the adapter is in selection mode and the box is selected; any
        // other tap selects and increments selectedCount.
        val holderIsSelectionMode: Boolean = adapter.isSelectionMode

        // CASO 1: Item já está selecionado - deseleciona
        if (holderIsSelectionMode && box.isSelected) {
            // Atualiza o estado do item
            box.isSelected = false
            deselectAnimate(adapter, vh)
            adapter.selectedCount--
        } else {
            // CASO 2: Item não está selecionado - seleciona
            box.isSelected = true
            showSelectedState(vh)
            adapter.selectedCount++
        }

        // Read before the next line updates the adapter, so this holds the previous mode.
        val newIsSelectionMode: Boolean = adapter.isSelectionMode
        // Selection mode lasts exactly while at least one item is selected: 0 → 1 starts it, 1 → 0
        // ends it.
        adapter.isSelectionMode = adapter.selectedCount > 0

        // Counts are reported only while in selection mode, so removing the last selection reports
        // just the mode change.
        if (adapter.isSelectionMode) {
            // Obtém a referência segura ao listener através do WeakReference
            val safeListener = adapter.listenerRef.get()
            // Notifica o listener sobre a mudança na seleção
            safeListener?.onSelectionChanged(adapter.selectedCount, adapter.totalCount)
        }

        // Se o modo de seleção mudou, notifica o listener
        if (newIsSelectionMode != adapter.isSelectionMode) {
            // Obtém a referência segura ao listener através do WeakReference
            val safeListener = adapter.listenerRef.get()
            // Notifica o listener sobre a mudança no modo de seleção
            safeListener?.onSelectionModeChanged(adapter.isSelectionMode, true)
        }
    }

    // Métodos auxiliares
    /**
     * Faz a animação
     */
    private fun deselectAnimate(adapter: ItemBoxAdapter, vh: MailViewHolder) = with(vh.binding) {
        val collapseAnimation: Animation = AnimationUtils.loadAnimation(vh.itemView.context, R.anim.item_icon_hide)

        forwardButton.startAnimation(collapseAnimation)
        forwardButton.visibility = View.GONE

        // The active highlighted row keeps the divider background after deselection; any other row
        // goes back to white_gray.
        if (vh.absoluteAdapterPosition != adapter.highlightedPosition || !adapter.isHighlightActive) {
            cardView.setBackgroundResource(R.color.white_gray)
        }
    }

    private fun showSelectedState(vh: MailViewHolder) = with(vh.binding) {
        cardView.setBackgroundResource(R.drawable.divider)

        val expandAnimation: Animation = AnimationUtils.loadAnimation(vh.itemView.context, R.anim.item_icon_show)
        forwardButton.visibility = View.VISIBLE
        forwardButton.startAnimation(expandAnimation)
    }

    private fun invokeSelectionListener(
        box: ItemBox, adapter: ItemBoxAdapter,
        vh: MailViewHolder
    ) {
        // Fires only for boxes with a localId.
        box.localId?.let {
            adapter.itemClickListener?.onItemClick(vh.binding, box)
        }
    }
}
