/*
 * Drives a navigation header that shows the current account's email, name and avatar, and whose
 * top padding follows an AppBarLayout's offset. While scrollState is not idle, onOffsetChanged
 * shifts the padding by each offset change. When scrolling stops, onScrollStateChanged snaps the
 * padding to 0 or maxPaddingTop. Every padding change goes through animatePaddingTo, whose update
 * step also resizes the avatar and moves the arrow in proportion to padding over maxPaddingTop.
 * setupViews reads the avatar's starting height and registers the offset listener, so it has to
 * run before padding changes take effect.
 */
package app.mail.ui

import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountManager
import app.calendar.util.encodeBase64
import app.image.ImageLoader
import app.mail.download.ProfileImageCache
import app.mail.log.AppLog
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Account
import com.google.android.material.appbar.AppBarLayout
import java.lang.ref.WeakReference
import kotlin.math.min

class CollapsingHeaderHolder(
    private val headerView: View,
    private val navAppBar: AppBarLayout,
    callback: HeaderCallback
) : RecyclerView.OnScrollListener(), AppBarLayout.OnOffsetChangedListener {

    interface HeaderCallback {
        fun onExpandToggle(expand: Boolean)
        fun onSecondaryAction()
        fun currentAccount(): Account?
    }

    /**
     * Held weakly, so once the callback is collected, every call made through it is skipped by the
     * safe calls.
     */
    private val callbackRef = WeakReference(callback)

    private val avatarImage = headerView.findViewById<ImageView>(R.id.iv_person)
    private val emailText = headerView.findViewById<TextView>(R.id.tv_recipients)
    private val nameText = headerView.findViewById<TextView>(R.id.tv_name)
    private val arrowIcon = headerView.findViewById<ImageView>(R.id.btn_expand_collapse)

    private val translationXOffset = headerView.resources.getDimensionPixelSize(R.dimen.navigation_expanded_translation_x)
    private val maxPaddingTop = headerView.resources.getDimensionPixelSize(R.dimen.navigation_header_max_padding)
    private val minAvatarSize = headerView.resources.getDimensionPixelSize(R.dimen.navigation_avatar_min_size)

    private var expanded = false
    /**
     * Starts as dragging, so offset changes that arrive before any scroll-state callback still
     * move the padding, with zero-length animations.
     */
    private var scrollState = RecyclerView.SCROLL_STATE_DRAGGING
    private var translationYOffset = 0
    private var lastVerticalOffset = 0
    private var initialAvatarHeight = 0

    fun isExpanded(): Boolean = expanded

    fun bindCurrentAccount() {
        // Returns without changing anything when the callback is gone or reports no account.
        val account = callbackRef.get()?.currentAccount() ?: return
        emailText.text = account.email
        bindDisplayName(account)
        loadAvatar(account)
        animatePaddingTo(0)
        navAppBar.setExpanded(true)
    }

    private fun bindDisplayName(account: Account) {
        val name = account.displayName
        // A blank name hides the name row and selects a different vertical travel for the arrow;
        // applyTranslation reads it on the next padding update.
        nameText.visibility = if (name.isBlank()) {
            translationYOffset = headerView.resources.getDimensionPixelSize(R.dimen.navigation_row_translation_y_without_name)
            View.GONE
        } else {
            translationYOffset = headerView.resources.getDimensionPixelSize(R.dimen.navigation_row_translation_y)
            nameText.text = name
            View.VISIBLE
        }
    }

    private fun loadAvatar(account: Account) {
        val encoded = account.email.encodeBase64()
        // The cached image file is keyed by the Base64-encoded email; when the file is absent, the
        // default contact icon is set directly.
        ProfileImageCache.instance.getImageFile(encoded).let { file ->
            if (file.exists()) {
                ImageLoader.getInstance().load(file).placeholder(R.drawable.ic_contact).into(avatarImage)
            } else {
                avatarImage.setImageResource(R.drawable.ic_contact)
            }
        }
    }

    fun setupViews() {
        headerView.setOnClickListener { callbackRef.get()?.onExpandToggle(!expanded) }
        avatarImage.setOnClickListener { callbackRef.get()?.onSecondaryAction() }
        // Read before bindCurrentAccount so that any padding animation it starts already has the
        // starting height; a zero here would keep the avatar at minAvatarSize.
        initialAvatarHeight = avatarImage.layoutParams.height
        bindCurrentAccount()
        navAppBar.addOnOffsetChangedListener(this)
    }

    fun bindSessionAccount() {
        // Reads the account from AccountManager instead of the callback, and leaves the email text
        // and padding untouched.
        val account = AccountManager.getAccount()
        bindDisplayName(account)
        loadAvatar(account)
    }

    fun setExpanded(expand: Boolean) {
        arrowIcon.rotationX
        expanded = expand
        animateArrow(expand)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // AppBarLayout offsets are 0 when fully expanded and negative as it collapses. Example:
        // last offset 0, new offset -30 and padding 10 give newPaddingTop 40, capped at
        // maxPaddingTop; a negative result is dropped by animatePaddingTo.
        val diffOffset = lastVerticalOffset - verticalOffset
        val newPaddingTop = headerView.paddingTop + diffOffset
        AppLog.debug("onOffsetChanged", "diffPaddingTop[$diffOffset] newPaddingTop[$newPaddingTop]")
        lastVerticalOffset = verticalOffset
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            animatePaddingTo(min(newPaddingTop, maxPaddingTop))
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
        super.onScrollStateChanged(recyclerView, state)
        // Stored before the snap below, so animatePaddingTo sees IDLE and uses a 200 ms animation
        // instead of an instant jump.
        scrollState = state
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // Snap the header fully open or closed once scrolling stops.
            val newPaddingTop = if (headerView.paddingTop > maxPaddingTop / 2 && lastVerticalOffset != 0) {
                // With maxPaddingTop 100: padding 60 and offset -20 snap to 100; padding 60 with
                // offset 0, or padding 50, snap to 0.
                maxPaddingTop
            } else {
                0
            }
            AppLog.debug("onScrollStateChanged", "newPaddingTop[$newPaddingTop] oldOffset[$lastVerticalOffset]")
            animatePaddingTo(newPaddingTop)
        }
    }

    private fun animatePaddingTo(targetPaddingTop: Int) {
        // Targets equal to the current padding, or outside 0..maxPaddingTop, are ignored rather
        // than clamped.
        if (targetPaddingTop == headerView.paddingTop) {
            return
        }
        if (targetPaddingTop < 0 || targetPaddingTop > maxPaddingTop) {
            return
        }
        AppLog.debug("setPadding", "setPadding with paddingTop[$targetPaddingTop]")
        val animator = ValueAnimator.ofInt(headerView.paddingTop, targetPaddingTop).apply {
            // Zero duration while scrolling makes the padding follow the scroll directly; the 200
            // ms animation applies only to changes made while idle.
            duration = if (scrollState != RecyclerView.SCROLL_STATE_IDLE) 0L else 200L
            addUpdateListener { animation ->
                val paddingTop = animation.animatedValue as Int
                // Fraction of full padding, from 0 to 1; with maxPaddingTop 100 and padding 50 it
                // is 0.5, which moves the arrow half of each offset.
                val translate = paddingTop.toFloat() / maxPaddingTop
                headerView.setPadding(headerView.paddingLeft, paddingTop, headerView.paddingRight, headerView.paddingBottom)
                resizeAvatar(translate)
                applyTranslation(translate)
            }
        }
        animator.start()
    }

    // Shrinks the avatar as the header opens, never below the minimum size.
    private fun resizeAvatar(translate: Float) {
        // Example: initial height 120, minAvatarSize 40 and translate 0.5 give 100, and translate
        // 1 gives 80, so the floor only applies when the starting height is under twice
        // minAvatarSize.
        val newSize = initialAvatarHeight - minAvatarSize * translate
        val size = if (newSize.toInt() < minAvatarSize) minAvatarSize else newSize.toInt()
        avatarImage.layoutParams.height = size
        avatarImage.layoutParams.width = size
        avatarImage.requestLayout()
    }

    private fun applyTranslation(translate: Float) {
        arrowIcon.translationX = translate * translationXOffset
        arrowIcon.translationY = translate * translationYOffset
    }

    private fun animateArrow(expand: Boolean) {
        val targetRotation = if (expand) 180f else 0f
        // Starts from the current rotation, so toggling during a running animation continues from
        // the present angle.
        ValueAnimator.ofFloat(arrowIcon.rotation, targetRotation).apply {
            addUpdateListener { animation ->
                val value = animation.animatedValue as? Float ?: return@addUpdateListener
                arrowIcon.rotation = value
            }
        }.start()
    }
}
