/*
 * Renders the settings screen as a RecyclerView of typed rows: sections, accounts, links, the
 * version, the theme and two toggles. A row's type value selects its layout in onCreateViewHolder,
 * decides which views the SettingsViewHolder constructor looks up, and picks the branch in
 * onBindViewHolder that fills them, so all three must agree. Binding reads the current state from
 * the shared singletons ScreenProtection, PaymentSchedulerSettings and ProfileImageCache. It
 * forwards taps and toggle changes to a weakly held SettingsListener, and these do nothing once
 * the listener has been collected. The items list is the caller's own list, not a copy.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.calendar.util.encodeBase64
import app.image.ImageLoader
import app.mail.download.PaymentSchedulerSettings
import app.mail.download.ProfileImageCache
import app.mail.download.ScreenProtection
import app.mail.stories.ThemeManager
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.recyclerview.ItemConfig
import java.lang.ref.WeakReference
import kotlin.text.isBlank

class SettingsAdapter(
    itemsConfig: MutableList<ItemConfig>,
    listener: SettingsListener
) : RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder>() {

    val items: MutableList<ItemConfig> = itemsConfig
    /**
     * The listener is held weakly so the adapter does not keep it reachable.
     */
    private val listenerRef = WeakReference(listener)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsViewHolder {
        // Any unknown type falls back to the default layout; types without a branch in
        // onBindViewHolder, such as BLANK, get nothing bound.
        val layoutId = when (viewType) {
            ItemConfig.Type.SECTION.value -> R.layout.row_settings_section
            ItemConfig.Type.TERMS.value -> R.layout.row_settings_terms
            ItemConfig.Type.HELP.value -> R.layout.row_settings_help
            ItemConfig.Type.BLANK.value -> R.layout.row_settings_blank
            ItemConfig.Type.VERSION.value -> R.layout.row_settings_version
            ItemConfig.Type.ACCOUNT.value -> R.layout.row_settings_account
            ItemConfig.Type.ADD_ACCOUNT.value -> R.layout.row_settings_add_account
            ItemConfig.Type.PROTECT.value -> R.layout.row_settings_protect
            ItemConfig.Type.SCHEDULER_PAYMENT.value -> R.layout.row_settings_scheduler_payment
            ItemConfig.Type.LOGOUT_ALL_ACCOUNTS.value -> R.layout.row_settings_logout_all_accounts
            ItemConfig.Type.APP_THEME.value -> R.layout.row_settings_theme
            else -> R.layout.row_settings_default
        }

        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return SettingsViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: SettingsViewHolder, position: Int) {
        // The type is read again from the item, so the branch always follows the item now at this
        // position.
        val viewType = getItemViewType(position)
        when {
            viewType == ItemConfig.Type.SECTION.value -> {
                holder.sectionText?.text = items[position].section
            }
            viewType == ItemConfig.Type.TERMS.value -> {
                holder.rowLayout?.setOnClickListener { onTermsClicked() }
            }
            viewType == ItemConfig.Type.HELP.value -> {
                holder.rowLayout?.setOnClickListener { onHelpClicked() }
            }
            viewType == ItemConfig.Type.VERSION.value -> {
                holder.versionText?.text = items[position].version
            }
            viewType == ItemConfig.Type.ACCOUNT.value -> {
                val account = items[position].account
                // With a null account, both strings are empty, so the name line gets hidden below.
                val name = account?.displayName ?: ""
                val email = account?.email ?: ""

                holder.nameText?.text = name
                holder.emailText?.text = email

                // Visibility is set both ways because a recycled holder may have hidden the name
                // for an earlier account.
                if (name.isBlank()) {
                    holder.nameText?.visibility = View.GONE
                } else {
                    holder.nameText?.visibility = View.VISIBLE
                }

                // The cached photo file is keyed by the Base64 form of the email. The default
                // image is set explicitly when no file exists, so a recycled row does not keep
                // another account's photo.
                val photoProfile = ProfileImageCache.instance.getImageFile(email.encodeBase64())
                if (photoProfile.exists()) {
                    holder.avatarImage?.let {
                        ImageLoader.getInstance().load(photoProfile)
                            .placeholder(R.drawable.img_default_user)
                            .into(it)
                    }
                } else {
                    holder.avatarImage?.setImageResource(R.drawable.img_default_user)
                }

                // The click passes this row's account, and onAccountClicked ignores a null one.
                holder.rowLayout?.setOnClickListener { onAccountClicked(account) }
                holder.extraText?.visibility = View.GONE
            }
            viewType == ItemConfig.Type.ADD_ACCOUNT.value -> {
                holder.rowLayout?.setOnClickListener { onAddAccountClicked() }
            }
            viewType == ItemConfig.Type.PROTECT.value -> {
                // The switch shows the current ScreenProtection flag.
                holder.toggleSwitch?.isChecked = ScreenProtection.instance.isProtectActive

                // The toggle is enabled only when ScreenProtection reports a secure keyguard.
                // Otherwise it is disabled, and a tap on the action area calls
                // onProtectDisabledClicked instead.
                if (ScreenProtection.instance.isKeyguardSecure(holder.itemView.context)) {
                    holder.toggleSwitch?.isEnabled = true
                    // The position passed to the listener is the one captured when the row was
                    // bound.
                    holder.toggleSwitch?.setOnCheckedChangeListener { _, isChecked -> onProtectToggled(isChecked, position) }
                    // Tapping the action area flips the switch, which fires the checked-change
                    // listener. A row tap and a switch tap therefore both reach onProtectChanged.
                    holder.actionLayout?.setOnClickListener { onProtectRowClicked(holder) }
                } else {
                    holder.toggleSwitch?.isEnabled = false
                    holder.actionLayout?.setOnClickListener { onProtectDisabledClicked() }
                }
            }
            viewType == ItemConfig.Type.SCHEDULER_PAYMENT.value -> {
                // This follows the same pattern as the protect row but has no keyguard check;
                // nothing is bound if the layout has no switch.
                holder.toggleSwitch?.let {
                    it.isChecked = PaymentSchedulerSettings.instance.isSchedulerPaymentActive
                    it.setOnCheckedChangeListener { _, isChecked -> onSchedulerToggled(isChecked, position) }

                    // Flipping the switch here fires onSchedulerChanged through the listener set
                    // just above.
                    holder.actionLayout?.setOnClickListener { _ -> toggleSwitchRow(it) }
                }
            }
            viewType == ItemConfig.Type.LOGOUT_ALL_ACCOUNTS.value -> {
                holder.rowLayout?.setOnClickListener { onLogoutAllClicked() }
            }
            viewType == ItemConfig.Type.APP_THEME.value -> {
                val themeOption = items[position].theme
                // LIGHT maps to theme_light and NIGHT to theme_night; any other value, null
                // included, shows theme_system.
                val themeName = when (themeOption) {
                    ThemeManager.ThemeOption.LIGHT -> R.string.theme_light
                    ThemeManager.ThemeOption.NIGHT -> R.string.theme_night
                    else -> R.string.theme_system
                }

                // This is the setText overload that takes a string resource id.
                holder.themeText?.setText(themeName)
                holder.rowLayout?.setOnClickListener { onThemeClicked() }
            }
        }
    }

    private fun onTermsClicked() {
        listenerRef.get()?.onTermsClicked()
    }

    private fun onHelpClicked() {
        listenerRef.get()?.onHelpClicked()
    }

    private fun onThemeClicked() {
        listenerRef.get()?.onThemeClicked()
    }

    /**
     * A row without an account reports nothing.
     */
    private fun onAccountClicked(account: Account?) {
        account?.let {
            listenerRef.get()?.onAccountSelected(it)
        }
    }

    private fun onAddAccountClicked() {
        listenerRef.get()?.onAddAccountClicked()
    }

    private fun onProtectToggled(isChecked: Boolean, position: Int) {
        listenerRef.get()?.onProtectChanged(isChecked, position)
    }

    /**
     * This only flips the switch, and the switch's checked-change listener reports the change. If
     * the holder has no switch, nothing happens.
     */
    private fun onProtectRowClicked(holder: SettingsViewHolder) {
        val isChecked = holder.toggleSwitch?.isChecked ?: false
        holder.toggleSwitch?.isChecked = !isChecked
    }

    private fun onProtectDisabledClicked() {
        listenerRef.get()?.onProtectDisabledClicked()
    }

    private fun onSchedulerToggled(isChecked: Boolean, position: Int) {
        listenerRef.get()?.onSchedulerChanged(isChecked, position)
    }

    /**
     * Changing isChecked fires whatever checked-change listener the switch has.
     */
    private fun toggleSwitchRow(switch: SwitchCompat) {
        switch.isChecked = !switch.isChecked
    }

    private fun onLogoutAllClicked() {
        listenerRef.get()?.onLogoutAllClicked()
    }

    /**
     * Each view field stays null unless the row type's branch finds it, and the `as?` casts also
     * give null when the view is missing or of another class.
     */
    class SettingsViewHolder : RecyclerView.ViewHolder {

        /**
         * This is typed as View because theme rows use a ConstraintLayout while the other rows use
         * a LinearLayout.
         */
        var rowLayout: View? = null
            private set
        var sectionText: TextView? = null
            private set
        var versionText: TextView? = null
            private set
        var themeText: TextView? = null
            private set
        var avatarImage: ImageView? = null
            private set
        var emailText: TextView? = null
            private set
        var nameText: TextView? = null
            private set
        var extraText: TextView? = null
            private set
        var toggleSwitch: SwitchCompat? = null
            private set
        var actionLayout: LinearLayout? = null
            private set

        // Only the views present in the layout of the given row type are looked up
        constructor(view: View, type: Int) : super(view) {
            if (type == ItemConfig.Type.SECTION.value) {
                rowLayout = view.findViewById<View>(R.id.rowLayout) as? LinearLayout
                sectionText = view.findViewById<View>(R.id.sectionTitleText) as? TextView
            } else if (type == ItemConfig.Type.VERSION.value) {
                versionText = view.findViewById<View>(R.id.versionText) as? TextView
            } else if (type == ItemConfig.Type.ACCOUNT.value) {
                rowLayout = view.findViewById<View>(R.id.rowLayout) as? LinearLayout
                avatarImage = view.findViewById<View>(R.id.accountAvatarImage) as? ImageView
                emailText = view.findViewById<View>(R.id.emailText) as? TextView
                nameText = view.findViewById<View>(R.id.nameText) as? TextView
                extraText = view.findViewById<View>(R.id.extraText) as? TextView
            } else if (type == ItemConfig.Type.ADD_ACCOUNT.value) {
                rowLayout = view.findViewById<View>(R.id.rowLayout) as? LinearLayout
            } else if (type == ItemConfig.Type.PROTECT.value || type == ItemConfig.Type.SCHEDULER_PAYMENT.value) {
                rowLayout = view.findViewById<View>(R.id.rowLayout) as? LinearLayout
                toggleSwitch = view.findViewById<View>(R.id.toggleSwitch) as? SwitchCompat
                actionLayout = view.findViewById<View>(R.id.actionLayout) as? LinearLayout
            } else if (type == ItemConfig.Type.APP_THEME.value) {
                themeText = view.findViewById<View>(R.id.themeText) as? TextView
                rowLayout = view.findViewById<View>(R.id.rowLayout) as? ConstraintLayout
            } else {
                rowLayout = view.findViewById<View>(R.id.rowLayout) as? LinearLayout
            }
        }
    }

    /**
     * onProtectChanged and onSchedulerChanged receive the switch's new state and the position
     * captured when the row was bound.
     */
    interface SettingsListener {
        fun onAccountSelected(account: Account)
        fun onProtectDisabledClicked()
        fun onProtectChanged(isChecked: Boolean, adapterPosition: Int)
        fun onThemeClicked()
        fun onAddAccountClicked()
        fun onTermsClicked()
        fun onHelpClicked()
        fun onSchedulerChanged(isChecked: Boolean, adapterPosition: Int)
        fun onLogoutAllClicked()
    }
}
