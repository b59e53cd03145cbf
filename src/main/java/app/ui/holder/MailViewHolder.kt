/*
 * Binds one mail preview row: the sender or first recipient, read-state fonts, attachment,
 * calendar, status and priority icons, the star flag, and the selected or highlighted background.
 * Taps on the row, avatar and thumbnail go through toggleSelection, which changes the ItemBox and
 * the adapter's selectedCount and isSelectionMode, then tells the folder listener about count and
 * mode changes. Outside selection mode a row tap opens the mail instead. Handlers reach the
 * adapter through a WeakReference, so a collected adapter turns taps into no-ops.
 */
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
        // A hidden position or a null box binds nothing, and the recycled views are left as they
        // were.
        if (itemBoxAdapter.isHiddenPosition(position) || box == null) return
        val mail = box.mailPreview
        // Without a preview the texts and star handling are skipped, but the progress, background
        // and click wiring below still run.
        if (mail != null) {
            bindPreview(mail, folder)
            bindStarClick(mail, folder, itemBoxAdapter.listenerRef)
        }

        // In outbox folders the progress indicator shows and invokeSelectionListener runs at bind
        // time, passing the row to the adapter's paging when the box has a localId.
        bindSelectionAnimation(folder.isOutbox()) {
            invokeSelectionListener(box, itemBoxAdapter, this)
        }

        // Selection wins over highlight. A highlighted row that is not selected gets the divider
        // background without thumbMail; any other row gets white_gray.
        if (box.isSelected) {
            showHighlight()
        } else if (itemBoxAdapter.highlightedPosition == null || itemBoxAdapter.highlightedPosition != position || !itemBoxAdapter.isHighlightActive) {
            resetBackground()
        } else {
            resetHighlight()
        }

        // Click listeners are set on every bind, so each lambda captures this row's current box
        // and not the box the holder showed before it was recycled.
        bindClickListeners(box, itemBoxAdapter)
    }

    /** ---------- Helpers privados ---------- */

    private fun bindPreview(mail: MailPreview, folder: Folder) = with(binding) {
        bindSender(mail, folder)
        bindReadState(mail)
        bindAttachment(mail)
        bindCalendar(mail)

        subjectMail.text = mail.displaySubject
        regularText.text = mail.snippet

        bindStatusIcons(mail)
        bindStarState(mail, folder)
    }

    private fun bindSender(mail: MailPreview, folder: Folder) {
        val sender = resolveDisplayPerson(mail, folder)

        with(binding) {
            fromMail.text = sender.displayName
            boldText.text = sender.firstChar
            avatarMail.setImageResource(R.drawable.shape_circle)
            avatarMail.setColorFilter(sender.color)
        }
    }

    private fun resolveDisplayPerson(mail: MailPreview, folder: Folder): Person =
        when (folder.getFolderType()) {
            Folder.FolderType.OUTBOX.value,
            Folder.FolderType.DRAFT.value,
            Folder.FolderType.SENT.value -> {
                mail.to.firstOrNull() ?: Person("", "(sem destinatário)")
            }
            else -> mail.sender
        }

    private fun bindReadState(mail: MailPreview) = with(binding) {
        // Read mail hides imageButton2 and uses the light font on sender, subject and snippet;
        // unread mail shows imageButton2 and uses bold. Both branches set all four views, so a
        // recycled row never keeps the other state.
        if (mail.read) {
            imageButton2.visibility = View.INVISIBLE
            fromMail.typeface = FontLoader.loadTypeface(itemView.context, FontLoader.FontStyle.LIGHT)
            subjectMail.typeface = FontLoader.loadTypeface(itemView.context, FontLoader.FontStyle.LIGHT)
            regularText.typeface = FontLoader.loadTypeface(itemView.context, FontLoader.FontStyle.LIGHT)
        } else {
            imageButton2.visibility = View.VISIBLE
            fromMail.typeface = FontLoader.loadTypeface(itemView.context, FontLoader.FontStyle.BOLD)
            subjectMail.typeface = FontLoader.loadTypeface(itemView.context, FontLoader.FontStyle.BOLD)
            regularText.typeface = FontLoader.loadTypeface(itemView.context, FontLoader.FontStyle.BOLD)
        }
    }

    private fun bindAttachment(mail: MailPreview) = with(binding) {
        imageButton.visibility = if (mail.hasAttachment) View.VISIBLE else View.GONE
    }

    private fun bindCalendar(mail: MailPreview) = with(binding) {
        // Must run after bindAttachment: a calendar hides imageButton even when the mail also has
        // an attachment.
        attachmentImage.visibility = if (mail.hasCalendar) View.VISIBLE else View.GONE
        if (mail.hasCalendar) {
            imageButton.visibility = View.GONE
        }
    }

    private fun bindStatusIcons(mail: MailPreview) = with(binding) {
        // Answered takes precedence over forwarded; stateMail shows at most one of the two icons.
        when {
            mail.answered -> {
                stateMail.visibility = View.VISIBLE
                stateMail.setImageResource(R.drawable.mail_list_ico_mail_answered)
            }

            !mail.answered && mail.forwarded -> {
                stateMail.visibility = View.VISIBLE
                stateMail.setImageResource(R.drawable.mail_list_ico_mail_forwarded)
            }

            else -> {
                stateMail.visibility = View.GONE
            }
        }

        dateMail.text = mail.shortDate
        titleMail.visibility = if (mail.hasPriority) View.VISIBLE else View.GONE
    }

    private fun bindStarState(mail: MailPreview, folder: Folder) = with(binding) {
        // In outbox and draft folders both flag views are INVISIBLE and keep their space;
        // elsewhere untrustMail always shows and starredMail is GONE unless the mail is starred.
        val hide = folder.isOutboxOrDraft()

        if (hide) {
            starredMail.visibility = View.INVISIBLE
            untrustMail.visibility = View.INVISIBLE
        } else {
            starredMail.visibility = if (mail.starred) View.VISIBLE else View.GONE
            untrustMail.visibility = View.VISIBLE
        }
    }

    private fun bindClickListeners(box: ItemBox, adapter: ItemBoxAdapter) {
        // The handlers hold the adapter only weakly, so they do not keep it alive; each handler
        // does nothing once the adapter has been collected.
        val weakAdapter = WeakReference(adapter)
        val vh = this

        with(binding) {
            // A long press always toggles selection and returns true to consume the event, so no
            // plain click follows it.
            constraintLayout.setOnLongClickListener {
                weakAdapter.get()?.let { safeAdapter ->
                    vh.toggleSelection(safeAdapter, vh, box)
                }
                true
            }

            constraintLayout.setOnClickListener {
                weakAdapter.get()?.let { safeAdapter ->
                    if (safeAdapter.isSelectionMode) {
                        // Em modo seleção, clique = alternar seleção
                        vh.toggleSelection(safeAdapter, vh, box)
                    } else {
                        // Em modo normal, clique = abrir item
                        if (vh.itemViewType == ItemBox.Type.MAIL.value) {
                            // Rows of the MAIL view type pass the preview itself; other types pass
                            // the box's localId and the preview cast to Mail. Both paths force
                            // non-null values.
                            adapter.listenerRef.get()?.onMailPreviewClick(box.mailPreview!!)
                        } else {
                            adapter.listenerRef.get()?.onMailOpened(box.localId!!, box.mailPreview as Mail)
                        }
                    }
                }
            }

            avatarMail.setOnClickListener {
                weakAdapter.get()?.let { safeAdapter ->
                    vh.toggleSelection(safeAdapter, vh, box)
                }
            }

            thumbMail.setOnClickListener {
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

        // Declared inside bindStarClick so it captures this bind's mail and folder; outbox and
        // draft rows ignore the tap, which matches the hidden flags set by bindStarState.
        fun onStarClick() {
            if (folder.isOutboxOrDraft()) return

            // The preview's starred flag is flipped in place before the listener is called, so the
            // listener receives the new value.
            mail.starred = !mail.starred
            listenerRef.get()?.onStarClick(mail)

            // When starring, untrustMail is removed and starredMail appears before flag_in plays;
            // when unstarring, untrustMail returns and starredMail plays flag_out before it
            // becomes GONE.
            if (mail.starred) {
                untrustMail.visibility = View.GONE
                starredMail.visibility = View.VISIBLE
                starredMail.startAnimation(AnimationUtils.loadAnimation(binding.root.context, R.anim.flag_in))
            } else {
                untrustMail.visibility = View.VISIBLE
                starredMail.startAnimation(AnimationUtils.loadAnimation(binding.root.context, R.anim.flag_out))
                starredMail.visibility = View.GONE
            }
        }

        divider.setOnClickListener { onStarClick() }
    }

    /**
     * onLock runs only for outbox rows, after the progress view becomes visible; other folders
     * just hide progressMail.
     */
    private fun bindSelectionAnimation(isOutbox: Boolean, onLock: () -> Unit) = with(binding) {
        if (isOutbox) {
            progressMail.visibility = View.VISIBLE
            onLock()
        } else {
            progressMail.visibility = View.GONE
        }
    }

    /**
     * showHighlight and resetHighlight share the divider background and differ only in thumbMail;
     * resetBackground restores white_gray. Each of them sets both thumbMail and the background, so
     * no state carries over between rows.
     */
    private fun showHighlight() = with(binding) {
        thumbMail.visibility = View.VISIBLE
        constraintLayout.setBackgroundResource(R.drawable.divider)
    }

    private fun resetHighlight() = with(binding) {
        thumbMail.visibility = View.GONE
        constraintLayout.setBackgroundResource(R.drawable.divider)
    }

    private fun resetBackground() = with(binding) {
        thumbMail.visibility = View.GONE
        constraintLayout.setBackgroundResource(R.color.white_gray)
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
        if (adapter.folder.isOutbox()) {
            // Outbox rows never become selected, so selectedCount stays unchanged.
            AppLog.info("MailPreview", "Cannot selectable mail")
            return
        }

        // Deselection needs both selection mode and a selected box; any other combination selects,
        // including a box already marked selected while the adapter is out of selection mode.
        val holderIsSelectionMode: Boolean = adapter.isSelectionMode

        // CASO 1: Item já está selecionado - deseleciona
        if (holderIsSelectionMode && box.isSelected) {
            // Atualiza o estado do item
            box.isSelected = false
            deselectAnimate(adapter, vh)
            // selectedCount moves by one per toggle. For example, deselecting one of two selected
            // rows leaves 1, and selection mode stays on.
            adapter.selectedCount--
        } else {
            // CASO 2: Item não está selecionado - seleciona
            box.isSelected = true
            showSelectedState(vh)
            adapter.selectedCount++
        }

        // Holds the mode from before it is recomputed from the count. Deselecting the only
        // selected row takes the count from 1 to 0 and the mode from true to false, which fires
        // setSelectionMode(false, true).
        val newIsSelectionMode: Boolean = adapter.isSelectionMode
        adapter.isSelectionMode = adapter.selectedCount > 0

        // The count callback fires only while selection mode stays on, so clearing the last
        // selection reports just the mode change.
        if (adapter.isSelectionMode) {
            // Obtém a referência segura ao listener através do WeakReference
            val safeListener = adapter.listenerRef.get()
            // Notifica o listener sobre a mudança na seleção
            safeListener?.onSelectionCountChanged(adapter.selectedCount, adapter.totalCount)
        }

        // Se o modo de seleção mudou, notifica o listener
        if (newIsSelectionMode != adapter.isSelectionMode) {
            // Obtém a referência segura ao listener através do WeakReference
            val safeListener = adapter.listenerRef.get()
            // Notifica o listener sobre a mudança no modo de seleção
            safeListener?.setSelectionMode(adapter.isSelectionMode, true)
        }
    }

    // Métodos auxiliares
    /**
     * Faz a animação
     */
    private fun deselectAnimate(adapter: ItemBoxAdapter, vh: MailViewHolder) = with(vh.binding) {
        val collapseAnimation: Animation = AnimationUtils.loadAnimation(vh.itemView.context, R.anim.item_icon_hide)

        thumbMail.startAnimation(collapseAnimation)
        thumbMail.visibility = View.GONE

        // White_gray comes back unless this row is the active highlighted position, which keeps
        // the divider background, the same rule bind applies.
        if (vh.absoluteAdapterPosition != adapter.highlightedPosition || !adapter.isHighlightActive) {
            constraintLayout.setBackgroundResource(R.color.white_gray)
        }
    }

    private fun showSelectedState(vh: MailViewHolder) = with(vh.binding) {
        constraintLayout.setBackgroundResource(R.drawable.divider)

        val expandAnimation: Animation = AnimationUtils.loadAnimation(vh.itemView.context, R.anim.item_icon_show)
        thumbMail.visibility = View.VISIBLE
        thumbMail.startAnimation(expandAnimation)
    }

    private fun invokeSelectionListener(
        box: ItemBox, adapter: ItemBoxAdapter,
        vh: MailViewHolder
    ) {
        // Rows whose box has no localId, and adapters with no paging, skip the call.
        box.localId?.let {
            adapter.paging?.onItemClick(vh.binding, box)
        }
    }
}
