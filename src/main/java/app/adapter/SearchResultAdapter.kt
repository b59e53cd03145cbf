/*
 * Shows search results in a RecyclerView: mail previews, contact cards, query suggestions and a
 * mail-tab row, followed by one footer row that reflects the search's load state. getItemViewType
 * takes each row's type from its ItemSearch entry, except for the footer, whose type comes from
 * loadState. onCreateViewHolder inflates a layout for that type, and SearchViewHolder looks up
 * only the views that type uses. bindItem then fills those views and wires their clicks. Clicks go
 * through private handlers to a weakly held Listener2, so callbacks stop once the listener has
 * been collected.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.mail.support.SwipeTouchCallback
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.custom.fonts.FontLoader
import br.com.obnelia.appmail.custom.fonts.FontLoader.FontStyle
import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.recyclerview.ItemSearch
import java.lang.ref.WeakReference

/**
 * The items list and the folder passed here are held directly as the adapter's state; the listener
 * is wrapped in a WeakReference at construction.
 */
class SearchResultAdapter(
    itemsSearch: MutableList<ItemSearch>,
    folder: Folder,
    listener: Listener2?
) : RecyclerView.Adapter<SearchResultAdapter.SearchViewHolder>() {

    /**
     * Callbacks for user actions on result rows. The three contact callbacks have empty default
     * bodies, so an implementer that shows no contacts need not override them.
     */
    interface Listener2 {
        fun onMailPreviewOpened(item: MailPreview)
        fun onMailStarChanged(item: MailPreview)
        fun onRetryRequested()

        fun onSuggestionArrowClicked(suggestion: String)
        fun onSuggestionSelected(suggestion: String)

        fun onContactOpened(contact: Contact) {}
        fun onContactEmailClicked(contact: Contact) {}
        fun onContactFavoriteChanged(contact: Contact) {}
    }

    /**
     * Rows 0 until items.size map one-to-one onto this list, and the footer sits at index
     * items.size. Replacing or changing the list without notifying the adapter leaves the row
     * count stale.
     */
    var items: MutableList<ItemSearch> = itemsSearch

    /**
     * Decides whether a mail row shows its sender or its first recipient, whether the draft label
     * is visible, and whether starring is allowed. It has a private setter and is only ever read
     * in this adapter.
     */
    var folder: Folder = folder
        private set

    /**
     * Held weakly so the adapter does not keep the listener alive. Every click handler re-reads it
     * and silently does nothing once it returns null.
     */
    private val listenerRef: WeakReference<Listener2?> = WeakReference(listener)
    /**
     * Only the footer row reads this, both in getItemViewType and when binding a MSG footer. A
     * change only appears after the footer row is rebound.
     */
    var loadState: LoadState = LoadState.LOAD

    /**
     * For the footer, LOAD maps to the LOAD type and FAIL to the FAIL type, while EMPTY, NO_MORE
     * and NO_MSG all map to the MSG type. For example, with 2 items and loadState FAIL, position 2
     * reports the FAIL type.
     */
    override fun getItemViewType(position: Int): Int {
        val itemViewType: Int
        if (isFooterPosition(position)) {
            when (loadState) {
                LoadState.LOAD -> {
                    itemViewType = ItemSearch.Type.LOAD.value
                }
                LoadState.FAIL -> {
                    itemViewType = ItemSearch.Type.FAIL.value
                }
                else -> {
                    itemViewType = ItemSearch.Type.MSG.value
                }
            }
        } else {
            // Any position that is not the footer must be below items.size, or get throws.
            itemViewType = items.get(position).type.value
        }
        return itemViewType
    }

    // One extra row at the end shows the loading/failure/status footer.
    override fun getItemCount(): Int {
        // With an empty list this returns 1, so the footer is the only row, at position 0.
        return items.size + 1
    }

    /**
     * Each known type gets its own layout resource id. The holder is built with the same viewType
     * so that it looks up only the views that layout contains.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val view: View
        val layout: Int

        if (viewType == ItemSearch.Type.MAIL.value) {
            layout = 2131558555
        } else if (viewType == ItemSearch.Type.TAB_MAIL.value) {
            layout = 2131558589
        } else if (viewType == ItemSearch.Type.CONTACT_INFO.value) {
            layout = 2131558568
        } else if (viewType == ItemSearch.Type.SUGGESTION.value) {
            layout = 2131558584
        } else if (viewType == ItemSearch.Type.LOAD.value) {
            layout = 2131558552
        } else if (viewType == ItemSearch.Type.FAIL.value) {
            layout = 2131558541
        } else {
            // MSG, and any type not matched above, falls through to this last layout.
            layout = 2131558561
        }

        view = LayoutInflater.from(parent.context)
            .inflate(layout, parent, false)
        return SearchViewHolder(view, viewType)
    }

    /**
     * LOAD and FAIL give the footer their own view types. EMPTY, NO_MORE and NO_MSG share the MSG
     * type and differ only in the text bindItem sets.
     */
    enum class LoadState {
        LOAD,
        FAIL,
        EMPTY,
        NO_MORE,
        NO_MSG
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Branches on the holder's view type rather than the item's. Every view access is null-checked
     * because a holder only finds the views of its own type, and a lookup may still return null.
     * Click listeners are set again on every bind, and each lambda captures the current item, so a
     * recycled holder never acts on an earlier row's data.
     */
    fun bindItem(holder: SearchViewHolder, position: Int) {
        if (holder.itemViewType == ItemSearch.Type.MAIL.value) {
            val item = items.get(position).mailPreview
            if (item != null) {
                val sender: Person
                // The recipients list is read for every mail row but used only when the folder
                // type is draft, outbox or sent.
                val contacts = (item).to
                val folderType = folder.getFolderType()
                // In folders of outgoing mail the row names the first recipient instead of the
                // sender. For example, a sent mail addressed to two people shows the first of the
                // two.
                if (folderType == Folder.FolderType.DRAFT.value
                    || folderType == Folder.FolderType.OUTBOX.value
                    || folderType == Folder.FolderType.SENT.value
                ) {
                    // A mail with no recipients gets a placeholder Person, so the name, initial
                    // and avatar colour still have a value.
                    sender = if (contacts.isEmpty()) {
                        Person("", "(sem destinatário)")
                    } else {
                        contacts.first()
                    }
                } else {
                    sender = (item).sender
                }
                if (holder.senderView != null) {
                    holder.senderView!!.setText(sender.displayName)
                }
                if (holder.initialView != null) {
                    holder.initialView!!.setText(sender.firstChar)
                }
                // The avatar gets a fixed image tinted with the person's colour and is made
                // non-clickable, so a tap on it does not count as a click on the avatar itself.
                if (holder.avatarButton != null) {
                    holder.avatarButton!!.setImageResource(2131230994)
                }

                if (holder.avatarButton != null) {
                    holder.avatarButton!!.setColorFilter(sender.color)
                }
                if (holder.avatarButton != null) {
                    holder.avatarButton!!.setClickable(false)
                }
                if (holder.extraIcon != null) {
                    holder.extraIcon!!.setVisibility(View.GONE)
                }
                // Answered wins over forwarded: a mail that is both shows the answered image. A
                // mail that is neither hides the icon.
                if (item.answered) {
                    if (holder.answerIcon != null) {
                        holder.answerIcon!!.setVisibility(View.VISIBLE)
                    }
                    if (holder.answerIcon != null) {
                        holder.answerIcon!!.setImageResource(2131230894)
                    }
                } else if (!item.answered && item.forwarded) {
                    if (holder.answerIcon != null) {
                        holder.answerIcon!!.setVisibility(View.VISIBLE)
                    }
                    if (holder.answerIcon != null) {
                        holder.answerIcon!!.setImageResource(2131230945)
                    }
                } else {
                    if (holder.answerIcon != null) {
                        holder.answerIcon!!.setVisibility(View.GONE)
                    }
                }
                // The draft label depends on the folder, not on the mail, so every row in a draft
                // folder shows it.
                if (folder.isDraft()) {
                    if (holder.draftLabel != null) {
                        holder.draftLabel!!.setVisibility(View.VISIBLE)
                    }
                } else {
                    if (holder.draftLabel != null) {
                        holder.draftLabel!!.setVisibility(View.GONE)
                    }
                }
                if (holder.attachmentIcon != null) {
                    holder.attachmentIcon!!.setVisibility(if (item.hasAttachment) View.VISIBLE else View.GONE)
                }
                if (holder.calendarIcon != null) {
                    holder.calendarIcon!!.setVisibility(if (item.hasCalendar) View.VISIBLE else View.GONE)
                }
                // The calendar icon overrides the attachment icon. With hasAttachment and
                // hasCalendar both true, the attachment icon is first set VISIBLE and then hidden
                // here, so only the calendar icon shows.
                if (item.hasCalendar) {
                    if (holder.attachmentIcon != null) {
                        holder.attachmentIcon!!.setVisibility(View.GONE)
                    }
                }
                if (holder.subjectView != null) {
                    holder.subjectView!!.setText(item.displaySubject)
                }
                if (holder.snippetView != null) {
                    holder.snippetView!!.setText(item.snippet)
                }
                if (holder.starredIcon != null) {
                    holder.starredIcon!!.setVisibility(if (item.starred) View.VISIBLE else View.GONE)
                }
                if (holder.starToggleArea != null) {
                    // The separate toggle area handles starring, apart from the row click set
                    // further down that opens the mail.
                    holder.starToggleArea!!.setOnClickListener({ view -> onStarClicked(item, holder, view) })
                }
                if (holder.dateView != null) {
                    holder.dateView!!.setText(item.shortDate)
                }
                // Read mail hides the unread indicator with INVISIBLE, which keeps its space in
                // the layout, and uses the light typeface. Unread mail shows the indicator and
                // uses the bold typeface. Both branches set the typeface so a recycled holder does
                // not keep the previous row's style.
                if (item.read) {
                    if (holder.unreadIndicator != null) {
                        holder.unreadIndicator!!.setVisibility(View.INVISIBLE)
                    }
                    if (holder.senderView != null) {
                        holder.senderView!!.setTypeface(FontLoader.loadTypeface(holder.itemView.context, FontStyle.LIGHT))
                    }
                    if (holder.subjectView != null) {
                        holder.subjectView!!.setTypeface(FontLoader.loadTypeface(holder.itemView.context, FontStyle.LIGHT))
                    }
                } else {
                    if (holder.unreadIndicator != null) {
                        holder.unreadIndicator!!.setVisibility(View.VISIBLE)
                    }
                    if (holder.senderView != null) {
                        holder.senderView!!.setTypeface(FontLoader.loadTypeface(holder.itemView.context, FontStyle.BOLD))
                    }
                    if (holder.subjectView != null) {
                        holder.subjectView!!.setTypeface(FontLoader.loadTypeface(holder.itemView.context, FontStyle.BOLD))
                    }
                }
                if (holder.priorityIcon != null) {
                    holder.priorityIcon!!.setVisibility(if (item.hasPriority) View.VISIBLE else View.GONE)
                }
                if (holder.mailItemLayout != null) {
                    // A tap on the mail row only forwards the preview to onMailPreviewOpened;
                    // opening the mail is left to the listener.
                    holder.mailItemLayout!!.setOnClickListener({ view -> onMailClicked(item, view) })
                }
            }
        } else if (holder.itemViewType == ItemSearch.Type.FAIL.value) {
            if (holder.statusView != null) {
                // The failure footer always shows the same fixed string resource, and its retry
                // button is the only interactive part.
                holder.statusView!!.setText(2132017421)
            }
            if (holder.retryButton != null) {
                holder.retryButton!!.setOnClickListener({ view -> onRetryClicked(view) })
            }
        } else if (holder.itemViewType == ItemSearch.Type.MSG.value) {
            // Only EMPTY and NO_MORE have their own text. NO_MSG gets an empty string, which also
            // clears text left over when the holder was last bound.
            when (loadState) {
                LoadState.EMPTY -> {
                    if (holder.statusView != null) {
                        holder.statusView!!.setText(2132017750)
                    }
                }
                LoadState.NO_MORE -> {
                    if (holder.statusView != null) {
                        holder.statusView!!.setText(2132017752)
                    }
                }
                else -> {
                    if (holder.statusView != null) {
                        holder.statusView!!.setText("")
                    }
                }
            }

            // The status footer's background view from SwipeTouchCallback.ForegroundHolder is
            // disabled and has its click listener cleared.
            if (holder.getBackgroundView() != null) {
                holder.getBackgroundView()!!.setEnabled(false)
            }
            if (holder.getBackgroundView() != null) {
                holder.getBackgroundView()!!.setOnClickListener(null)
            }
        } else if (holder.itemViewType == ItemSearch.Type.TAB_MAIL.value) {
            // The mail tab row has nothing to bind.
        } else if (holder.itemViewType == ItemSearch.Type.CONTACT_INFO.value) {
            // A CONTACT_INFO row with a null contactInfo is left exactly as the holder was last
            // bound.
            val contact = items.get(position).contactInfo
            if (contact != null) {
                // An empty name shows a fallback string resource in a second colour, while a
                // non-empty name uses the first colour. Both branches set the colour so it is
                // never carried over from a recycled row.
                if (contact.name.length > 0) {
                    if (holder.contactNameView != null) {
                        holder.contactNameView!!.setText((contact).name)
                    }
                    if (holder.contactNameView != null) {
                        holder.contactNameView!!.setTextColor(ContextCompat.getColor(holder.itemView.context, 2131099803))
                    }
                } else {
                    if (holder.contactNameView != null) {
                        holder.contactNameView!!.setText(2132017608)
                    }
                    if (holder.contactNameView != null) {
                        holder.contactNameView!!.setTextColor(ContextCompat.getColor(holder.itemView.context, 2131099804))
                    }
                }
                if (holder.contactEmailView != null) {
                    holder.contactEmailView!!.setText(contact.email)
                }
                if (holder.contactAvatar != null) {
                    // The avatar colour and initial come from the contact's Person form, so
                    // contacts and mail senders use the same colour and first-character rules.
                    holder.contactAvatar!!.setColorFilter(contact.asPerson().color)
                }
                if (holder.contactInitialView != null) {
                    holder.contactInitialView!!.setText(contact.asPerson().firstChar)
                }
                if (holder.contactInfoLayout != null) {
                    holder.contactInfoLayout!!.setOnClickListener({ view -> onContactOpenClicked(contact, view) })
                }
                if (holder.contactEmailView != null) {
                    holder.contactEmailView!!.setOnClickListener({ view -> onContactEmailClicked(contact, view) })
                }
                if (holder.contactFavoriteIcon != null) {
                    // The favourite icon is visible only for favourite contacts; its click
                    // listener is attached either way.
                    holder.contactFavoriteIcon!!.setVisibility(if (contact.isFavorite) View.VISIBLE else View.GONE)
                }
                if (holder.contactFavoriteIcon != null) {
                    holder.contactFavoriteIcon!!.setOnClickListener({ view -> onContactFavoriteClicked(contact, view) })
                }
                if (holder.contactMessageIcon != null) {
                    holder.contactMessageIcon!!.setOnClickListener({ view -> onContactChatClicked(contact, view) })
                }
            }
        } else if (holder.itemViewType == ItemSearch.Type.SUGGESTION.value) {
            val item = items.get(position)
            if (holder.suggestionView != null) {
                holder.suggestionView!!.setText(item.valueSuggestion)
            }
            // A null suggestion becomes an empty string, so both suggestion callbacks always get a
            // non-null value.
            val suggestion = item.valueSuggestion ?: ""
            // A tap on the whole row selects the suggestion, while the arrow button has its own
            // callback. Both pass the same string.
            holder.itemView.setOnClickListener({ view -> onSuggestionItemClicked(suggestion, view) })
            if (holder.suggestionButton != null) {
                holder.suggestionButton!!.setOnClickListener({ view -> onSuggestionArrowClicked(suggestion, view) })
            }
        }
    }

    /**
     * Rows in the outbox ignore star taps entirely: no state change and no callback.
     */
    private fun onStarClicked(item: MailPreview, holder: SearchViewHolder, view: View) {
        if (folder.isOutbox()) {
            return
        }
        // The preview is changed in place before the listener is called, so onMailStarChanged
        // already sees the new starred value. The new value stays on the item even if the listener
        // has been collected.
        item.starred = !item.starred
        val listener = listenerRef.get()
        if (listener != null) {
            (listener).onMailStarChanged(item)
        }
        // To show the star, it is made visible and then animated in. To hide it, the hide
        // animation is started and then the view is set to GONE. The icon changes right away,
        // without waiting for the adapter to rebind the row.
        if ((item).starred) {
            if (holder.starredIcon != null) {
                holder.starredIcon!!.setVisibility(View.VISIBLE)
            }
            if (holder.starredIcon != null) {
                holder.starredIcon!!.startAnimation(AnimationUtils.loadAnimation(holder.itemView.context,
                    R.anim.star_show))
            }
        } else {
            if (holder.starredIcon != null) {
                holder.starredIcon!!.startAnimation(AnimationUtils.loadAnimation(holder.itemView.context,
                    R.anim.star_hide))
            }
            if (holder.starredIcon != null) {
                holder.starredIcon!!.setVisibility(View.GONE)
            }
        }
    }

    /**
     * The clicked View is not used; only the captured preview goes to the listener. The same
     * pattern holds for the handlers below.
     */
    private fun onMailClicked(mailPreview: MailPreview, view: View) {
        val listener = listenerRef.get()
        if (listener != null) {
            (listener).onMailPreviewOpened(mailPreview)
        }
    }

    private fun onRetryClicked(view: View) {
        val listener = listenerRef.get()
        if (listener != null) {
            (listener).onRetryRequested()
        }
    }

    private fun onContactOpenClicked(contact: Contact, view: View) {
        val listener = listenerRef.get()
        if (listener != null) {
            (listener).onContactOpened(contact)
        }
    }

    private fun onContactEmailClicked(contact: Contact, view: View) {
        val listener = listenerRef.get()
        if (listener != null) {
            (listener).onContactEmailClicked(contact)
        }
    }

    private fun onContactFavoriteClicked(contact: Contact, view: View) {
        val listener = listenerRef.get()
        if (listener != null) {
            (listener).onContactFavoriteChanged(contact)
        }
    }

    /**
     * Sends the contact through onContactFavoriteChanged, the same callback the favourite icon
     * uses.
     */
    private fun onContactChatClicked(contact: Contact, view: View) {
        val listener = listenerRef.get()
        if (listener != null) {
            (listener).onContactFavoriteChanged(contact)
        }
    }

    /**
     * Passes the suggestion to onSuggestionSelected, which the row click uses; the arrow uses the
     * handler below.
     */
    private fun onSuggestionItemClicked(suggestion: String, view: View) {
        val listener = listenerRef.get()
        if (listener != null) {
            (listener).onSuggestionSelected(suggestion)
        }
    }

    private fun onSuggestionArrowClicked(suggestion: String, view: View) {
        val listener = listenerRef.get()
        if (listener != null) {
            (listener).onSuggestionArrowClicked(suggestion)
        }
    }

    // The position right after the last item is the footer row.
    private fun isFooterPosition(position: Int): Boolean {
        // With 3 items, positions 0 to 2 are items and position 3 is the footer. With an empty
        // list, position 0 is the footer.
        return position == items.size
    }

    /**
     * Holds the child views for one row type. Fields that type does not use stay null, which is
     * why bindItem checks each one. The setters are private, so the views are set only in init.
     */
    class SearchViewHolder(view: View, viewType: Int) : SwipeTouchCallback.ForegroundHolder(view) {
        var unreadIndicator: ImageView? = null
            private set
        var avatarButton: ImageButton? = null
            private set
        var initialView: TextView? = null
            private set
        var senderView: TextView? = null
            private set
        var attachmentIcon: ImageView? = null
            private set
        var calendarIcon: ImageView? = null
            private set
        var dateView: TextView? = null
            private set
        var subjectView: TextView? = null
            private set
        var answerIcon: ImageView? = null
            private set
        var priorityIcon: ImageView? = null
            private set
        var starredIcon: ImageView? = null
            private set
        var extraIcon: ImageView? = null
            private set
        var starToggleArea: View? = null
            private set
        var mailItemLayout: ConstraintLayout? = null
            private set
        var snippetView: TextView? = null
            private set
        var suggestionView: TextView? = null
            private set
        var suggestionButton: ImageButton? = null
            private set
        var statusView: TextView? = null
            private set
        var retryButton: Button? = null
            private set
        var contactNameView: TextView? = null
            private set
        var contactEmailView: TextView? = null
            private set
        var contactInitialView: TextView? = null
            private set
        var contactAvatar: ImageView? = null
            private set
        var contactFavoriteIcon: ImageView? = null
            private set
        var contactMessageIcon: ImageView? = null
            private set
        var contactInfoLayout: LinearLayout? = null
            private set
        var draftLabel: TextView? = null
            private set

        /**
         * Only MAIL, CONTACT_INFO, SUGGESTION, MSG and FAIL look anything up. LOAD, TAB_MAIL and
         * any other type leave every field null.
         */
        init {
            if (viewType == ItemSearch.Type.MAIL.value) {
                unreadIndicator = view.findViewById(R.id.view_unread)
                avatarButton = view.findViewById(R.id.image_view_avatar)
                initialView = view.findViewById(R.id.text_view_initial)
                senderView = view.findViewById(R.id.text_view_sender_name)
                attachmentIcon = view.findViewById(R.id.image_view_attach_icon)
                calendarIcon = view.findViewById(R.id.image_view_calendar_icon)
                dateView = view.findViewById(R.id.text_view_date)
                subjectView = view.findViewById(R.id.text_view_subject)
                answerIcon = view.findViewById(R.id.image_view_answer_icon)
                priorityIcon = view.findViewById(R.id.image_view_priority_arrow)
                starredIcon = view.findViewById(R.id.image_view_star_icon)
                draftLabel = view.findViewById(R.id.text_view_draft_label)
                extraIcon = view.findViewById(R.id.image_view_tag_icon)
                starToggleArea = view.findViewById(R.id.view_star_toggle_area)
                mailItemLayout = view.findViewById(R.id.layout_mail_item)
                snippetView = view.findViewById(R.id.text_view_snippet)
            } else if (viewType == ItemSearch.Type.CONTACT_INFO.value) {
                contactNameView = view.findViewById(R.id.item_contact_name)
                contactEmailView = view.findViewById(R.id.item_contact_email)
                contactInitialView = view.findViewById(R.id.item_contact_first_letter)
                contactAvatar = view.findViewById(R.id.item_contact_profile_image)
                contactFavoriteIcon = view.findViewById(R.id.item_contact_favorite_icon)
                contactMessageIcon = view.findViewById(R.id.item_contact_message_icon)
                contactInfoLayout = view.findViewById(R.id.info_layout)
            } else if (viewType == ItemSearch.Type.TAB_MAIL.value) {
                // The mail tab row has no views to look up.
            } else if (viewType == ItemSearch.Type.SUGGESTION.value) {
                suggestionView = view.findViewById(R.id.item_suggestion)
                suggestionButton = view.findViewById(R.id.item_suggestion_button)
            } else if (viewType == ItemSearch.Type.MSG.value) {
                // The safe cast leaves statusView null if the view with this id is not a TextView,
                // instead of throwing.
                statusView = view.findViewById<View>(R.id.status_message) as? TextView
            } else if (viewType == ItemSearch.Type.FAIL.value) {
                statusView = view.findViewById<View>(R.id.status_message) as? TextView
                retryButton = view.findViewById<View>(R.id.retry_button) as? Button
            }
        }
    }
}
