/*
 * Builds the settings list for a mail account as a RecyclerView of mixed rows. Each
 * ItemAccountConfig's type value decides three things that must stay in step: the layout inflated
 * in onCreateViewHolder, the view ids the holder looks up in its init, and the branch of
 * onBindViewHolder that fills them. Binding reads the item at the given position, fills only the
 * fields that type found, and sends taps to a listener that is held weakly. Type values with no
 * branch get an empty layout, no looked-up views and nothing bound.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.account.AccountManager
import app.calendar.util.encodeBase64
import app.image.ImageLoader
import app.mail.download.ProfileImageCache

import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.custom.fonts.UOSwitchRegular
import br.com.obnelia.appmail.manager.html.HtmlManager
import br.com.obnelia.appmail.model.recyclerview.ItemAccountConfig

import java.io.File
import java.lang.ref.WeakReference

/**
 * Rows are read by position on every bind and view-type query, so a change to itemsAccountConfig
 * must come with the matching RecyclerView notify call, or positions and view types fall out of
 * step.
 */
class AccountConfigAdapter(
    val itemsAccountConfig: MutableList<ItemAccountConfig>,
    listener: AccountConfigListener
) : RecyclerView.Adapter<AccountConfigAdapter.AccountConfigViewHolder>() {

    /**
     * None of the callbacks carry a position or an item, so the host has to know which account and
     * row are meant.
     */
    interface AccountConfigListener {
        fun onSignatureClick()
        fun onNotificationToggled(isActive: Boolean)
        fun onFilterClick()
        fun onLogoutClick()
        fun onAvatarClick()
        fun onAccountSettingsClick()
    }

    /**
     * Every callback goes through get(), so once the listener has been garbage-collected, taps do
     * nothing.
     */
    private val listenerRef = WeakReference(listener)

    /**
     * Each branch inflates with attachToRoot false because RecyclerView attaches the row itself.
     * The viewType is passed on so the holder looks up only the ids that this layout has.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountConfigViewHolder {
        val view: View = when (viewType) {
            ItemAccountConfig.Type.SECTION.value -> LayoutInflater.from(parent.context).inflate(R.layout.item_account_config_title, parent, false)
            ItemAccountConfig.Type.SIGNATURE.value -> LayoutInflater.from(parent.context).inflate(R.layout.item_account_config_signature, parent, false)
            ItemAccountConfig.Type.FILTER.value -> LayoutInflater.from(parent.context).inflate(R.layout.item_account_config_filter, parent, false)
            ItemAccountConfig.Type.NOTIFICATION.value -> LayoutInflater.from(parent.context).inflate(R.layout.item_account_config_notification, parent, false)
            ItemAccountConfig.Type.LOGOUT.value -> LayoutInflater.from(parent.context).inflate(R.layout.item_account_config_logout, parent, false)
            ItemAccountConfig.Type.BLANK.value -> LayoutInflater.from(parent.context).inflate(R.layout.item_blank_space, parent, false)
            ItemAccountConfig.Type.ACCOUNT.value -> LayoutInflater.from(parent.context).inflate(R.layout.item_account_config_account, parent, false)
            ItemAccountConfig.Type.QUOTA.value -> LayoutInflater.from(parent.context).inflate(R.layout.item_account_config_quota, parent, false)
            else -> LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
        }
        return AccountConfigViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: AccountConfigViewHolder, position: Int) {
        // The type is read again from the item rather than from the holder, so both come from the
        // same list entry.
        val viewIType = getItemViewType(position)

        if (viewIType == ItemAccountConfig.Type.SECTION.value) {
            holder.sectionTitle?.text = itemsAccountConfig[position].section
        } else if (viewIType == ItemAccountConfig.Type.SIGNATURE.value) {
            // When the item has no account, this row's views and click listener are left as the
            // reused holder last had them.
            itemsAccountConfig[position].account?.let { account ->
                val signature = AccountManager.getSignature(account.email)
                holder.clickArea?.setOnClickListener {
                    listenerRef.get()?.onSignatureClick()
                }
                holder.signatureText?.text = HtmlManager.instance.resumeHtml(signature, "")
            }

        } else if (viewIType == ItemAccountConfig.Type.NOTIFICATION.value) {
            // The switch is only set when the item has an account; otherwise it keeps the state of
            // the holder's previous bind.
            itemsAccountConfig[position].account?.let {
                // The previous listener is cleared and the switch state is set before the new
                // listener is attached, so this assignment reaches no listener.
                holder.switchView?.setOnCheckedChangeListener(null)
                // The shown state comes from the item's notificationEnabled flag, not from the
                // account.
                holder.switchView?.isChecked = itemsAccountConfig[position].notificationEnabled
                // The callback reports the new state only; the item's flag is not changed here, so
                // a later rebind shows the stored value until the host updates the item.
                holder.switchView?.setOnCheckedChangeListener { _, isChecked ->
                    listenerRef.get()?.onNotificationToggled(isChecked)
                }
            }

        } else if (viewIType == ItemAccountConfig.Type.FILTER.value) {
            itemsAccountConfig[position].account?.let {
                holder.clickArea?.setOnClickListener {
                    listenerRef.get()?.onFilterClick()
                }
            }

            // Both branches set visibility because holders are reused: a holder that was
            // highlighted before must be hidden again when bound to a row that is not highlighted.
            holder.highlightView?.let { view ->
                if (itemsAccountConfig[position].highlighted) {
                    // The animation is loaded anew on each bind of a highlighted row and set on
                    // the highlight view.
                    val animation = AnimationUtils.loadAnimation(holder.itemView.context, R.anim.alpha_highlight)
                    animation.start()
                    view.animation = animation
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                }
            }

        } else if (viewIType == ItemAccountConfig.Type.LOGOUT.value) {
            holder.clickArea?.setOnClickListener {
                listenerRef.get()?.onLogoutClick()
            }
        } else if (viewIType == ItemAccountConfig.Type.ACCOUNT.value) {
            // A missing account gives empty strings, and the empty email is still Base64-encoded
            // and used for the cache lookup below.
            val email = itemsAccountConfig[position].account?.email ?: ""
            val name = itemsAccountConfig[position].account?.displayName ?: ""
            holder.emailText?.text = email

            // The text color is set in both branches so that a reused holder does not keep the
            // pink placeholder color once a name exists.
            if (name.isNotEmpty()) {
                holder.nameText?.text = name
                holder.nameText?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.uol_neutral_11))
            } else {
                holder.nameText?.setText(R.string.label_name_undefined)
                holder.nameText?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.uol_pink))
            }

            // Taps on the avatar frame go to onAccountSettingsClick, and taps on the action area
            // go to onAvatarClick.
            holder.avatarFrame?.setOnClickListener {
                listenerRef.get()?.onAccountSettingsClick()
            }

            holder.actionArea?.setOnClickListener {
                listenerRef.get()?.onAvatarClick()
            }

            // The cached profile picture is keyed by the Base64 form of the email, so the same
            // email always maps to the same file.
            val file: File = ProfileImageCache.instance.getImageFile(email.encodeBase64())

            // If the file exists, ImageLoader loads it and shows the default picture while
            // loading; if not, the default picture is set directly so a reused holder drops the
            // previous account's image.
            if (file.exists()) {
                holder.avatarImage?.let {
                    ImageLoader.getInstance().load(file)
                        .placeholder(R.drawable.ic_default_profile)
                        .into(it)
                }
            } else {
                holder.avatarImage?.setImageResource(R.drawable.ic_default_profile)
            }

        } else if (viewIType == ItemAccountConfig.Type.QUOTA.value) {
            val quotaItem = itemsAccountConfig[position]

            // The quota text fills one format string with the used amount, the total and the
            // percentage taken from the item.
            holder.quotaText?.text = holder.itemView.context.getString(
                R.string.label_quota_description,
                quotaItem.quotaUsedDescription(),
                quotaItem.quotaTotalDescription(),
                quotaItem.percentageQuotaDescription()
            )

            holder.quotaBar?.progress = quotaItem.percentageQuota()

            // Both branches assign a drawable so that a reused bar does not keep the nearly-full
            // look. When getDrawable returns null, the bar keeps its current drawable.
            if (quotaItem.quotaIsEnding) {
                ContextCompat.getDrawable(holder.itemView.context, R.drawable.selector_quota_full)?.let {
                    holder.quotaBar?.progressDrawable = it
                }
            } else {
                ContextCompat.getDrawable(holder.itemView.context, R.drawable.selector_quota)?.let {
                    holder.quotaBar?.progressDrawable = it
                }
            }
        }
    }

    override fun getItemCount() = itemsAccountConfig.size

    /**
     * The item's type value is also the viewType handed to onCreateViewHolder and to the holder.
     */
    override fun getItemViewType(position: Int): Int {
        return itemsAccountConfig[position].type.value
    }

    /**
     * Only the fields matching the view type are looked up; all others stay null, which is why
     * every use in onBindViewHolder is null-safe. The setters are private, so only init assigns
     * them.
     */
    class AccountConfigViewHolder(view: View, viewType: Int) :
        RecyclerView.ViewHolder(view) {

        var sectionTitle: TextView? = null
            private set

        var signatureText: TextView? = null
            private set

        var clickArea: LinearLayout? = null
            private set

        var highlightView: View? = null
            private set

        var switchView: UOSwitchRegular? = null
            private set

        var nameText: TextView? = null
            private set

        var emailText: TextView? = null
            private set

        var avatarImage: ImageView? = null
            private set

        var avatarFrame: FrameLayout? = null
            private set

        var actionArea: LinearLayout? = null
            private set

        var quotaText: TextView? = null
            private set

        var quotaBar: ProgressBar? = null
            private set


        /**
         * SIGNATURE, FILTER and LOGOUT layouts all share the click_area id, so all three bind
         * their tap handler through the same clickArea field.
         */
        init {
            if (viewType == ItemAccountConfig.Type.SECTION.value) {
                sectionTitle = view.findViewById(R.id.title)

            } else if (viewType == ItemAccountConfig.Type.SIGNATURE.value) {
                signatureText = view.findViewById(R.id.signature)
                clickArea = view.findViewById(R.id.click_area)

            } else if (viewType == ItemAccountConfig.Type.FILTER.value) {
                clickArea = view.findViewById(R.id.click_area)
                highlightView = view.findViewById(R.id.highlight)

            } else if (viewType == ItemAccountConfig.Type.NOTIFICATION.value) {
                switchView = view.findViewById(R.id.switch_button)

            } else if (viewType == ItemAccountConfig.Type.LOGOUT.value) {
                clickArea = view.findViewById(R.id.click_area)

            } else if (viewType == ItemAccountConfig.Type.ACCOUNT.value) {
                nameText = view.findViewById(R.id.name)
                emailText = view.findViewById(R.id.email)
                avatarImage = view.findViewById(R.id.avatar)
                avatarFrame = view.findViewById(R.id.avatar_frame)
                actionArea = view.findViewById(R.id.action_area)

            } else if (viewType == ItemAccountConfig.Type.QUOTA.value) {
                quotaText = view.findViewById(R.id.quota_text)
                quotaBar = view.findViewById(R.id.quota_bar)
            }
        }
    }
}
