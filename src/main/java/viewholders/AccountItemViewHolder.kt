/*
 * Binds an account row in the navigation list. Name, email, avatar and unread badge come from
 * item.account and helper singletons, and a click hands the account to the listener. A null
 * account gives an empty row that ignores clicks.
 */
package viewholders

import android.view.View
import android.widget.TextView
import app.account.AccountManager
import app.calendar.util.encodeBase64
import app.image.ImageLoader
import app.mail.download.ProfileImageCache
import app.ui.binding.MessageRowBinding
import br.com.obnelia.appmail.custom.UORoundedImageView
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.io.File
import java.lang.ref.WeakReference
import navigation.ItemListener
import navigation.ItemStates

class AccountItemViewHolder(binding: MessageRowBinding) : NavItemViewHolder(binding.getRoot()) {
    private final val binding: MessageRowBinding

    init {
        this.binding = binding
    }

    /**
     * Does nothing when the row had no account or when the weakly held listener has been
     * collected.
     */
    private fun onAccountClick(account: Account?, listener: WeakReference<ItemListener>, v: View): kotlin.Unit {
        when(account != null) {
            false -> {
            }
            true -> {
                val itemListener: ItemListener? = listener.get()
                when(itemListener != null) {
                    false -> {
                    }
                    true -> {
                        itemListener!!.onAccountClick(account!!)
                    }
                }
            }
        }
    }

    /**
     * Every field is set on each bind, because a recycled holder would otherwise keep the previous
     * account's text, image or badge.
     */
    override fun bind(i: Int, item: ItemNavBox, listener: WeakReference<ItemListener>, states: ItemStates) {
        val account: Account? = item.account
        val nameAccount: Account? = item.account
        var displayName: String? = ""
        when(nameAccount == null) {
            false -> {
                val presentAccount: Account = nameAccount!!
                displayName = presentAccount.displayName
            }
            true -> {
            }
        }
        displayName = displayName.orEmpty()
        val emailAccount: Account? = item.account
        var email: String? = ""
        when(emailAccount == null) {
            false -> {
                email = emailAccount!!.email
            }
            true -> {
            }
        }
        email = email.orEmpty()
        this.binding.titleText.setText(displayName)
        this.binding.subtitleText.setText(email)
        // 8 and 0 are View.GONE and View.VISIBLE, so a blank name hides the title and leaves only
        // the email.
        this.binding.titleText.setVisibility(if (displayName.isBlank()) 8 else 0)
        this.binding.contentLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onAccountClick(account, listener, v)
            }
        } as View.OnClickListener)
        val avatarView: UORoundedImageView = this.binding.avatarImage
        // The cached avatar file is found by the email's Base64 form. When no file exists, the
        // fixed drawable is shown; otherwise that drawable is only the placeholder while the
        // loader reads the file.
        val imageFile: File = ProfileImageCache.instance.getImageFile(email.encodeBase64())
        when(imageFile.exists()) {
            false -> {
                this.binding.avatarImage.setImageResource(2131231213)
            }
            true -> {
                val request: ImageLoader.RequestBuilder = ImageLoader.getInstance().load(imageFile).placeholder(2131231213)
                request.into(avatarView)
            }
        }
        val unreadCount: Int = AccountManager.getUnreadCount(email)
        val textView: TextView = this.binding.detailText
        // 0 shows nothing, 1 to 99 shows the number, and 100 or more, or a negative count, shows
        // "+99"; for example, 42 gives "42" and 250 gives "+99".
        val c: CharSequence? = when(unreadCount == 0) {
            false -> {
                when(unreadCount < 1 || 100 <= unreadCount) {
                    false -> {
                        unreadCount.toString()
                    }
                    true -> {
                        "+99"
                    }
                }
            }
            true -> {
                ""
            }
        }
        textView.setText(c)
    }
}
