/*
 * Drives the toolbar's select-all mode by tinting the toolbar and status bar backgrounds and
 * choosing the toolbar mode through LayoutModeResolver. The constructor applies colors once from
 * the box state. toggleSelectAll runs a 200 ms color animation. When that animation ends, the
 * handler changes navigation, drag and the drawer lock, then calls refreshToolbar, which sets the
 * resolved mode on ToolbarModeController. The view and box status are held weakly, so
 * refreshToolbar does nothing once either is collected, and toggleSelectAll does nothing once the
 * view is.
 */
package app.toolbar.selectall

import app.mail.log.Logger
import app.mail.ui.MailListController
import app.mail.ui.ToolbarModeController
import app.ui.binding.DrawerMainBinding
import app.mail.box.BoxStatusAccess
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.lang.ref.WeakReference
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ui.appbar.LayoutModeResolver

class SelectAllToolbarPresenter(
    private val orientationPresenter: LayoutModeResolver,
    private val toolbar2Controller: ToolbarModeController,
    private val binding: DrawerMainBinding,
    view: ToolbarController,
    boxStatusAccess: BoxStatusAccess
) {

    /**
     * Weak references let the view and box status be collected while the presenter is still alive.
     * Each later use calls get() and skips the work on null.
     */
    private val viewRef = WeakReference(view)
    private val boxStatusRef = WeakReference(boxStatusAccess)
    /**
     * One evaluator is shared by every animation frame; it interpolates each ARGB channel
     * separately.
     */
    private val argbEvaluator = ArgbEvaluator()

    init {
        // Both lookups test hasPendingItems, so the toolbar and status bar always get the same
        // shade: both dark or both light.
        val colorId = if (boxStatusAccess.hasPendingItems())
            R.color.default_toolbar_background_color_dark
        else
            R.color.default_toolbar_background_color_light

        val statusColorId = if (boxStatusAccess.hasPendingItems())
            R.color.default_toolbar_status_bar_color_dark
        else
            R.color.default_toolbar_status_bar_color_light

        applyBackgroundColors(
            toolbarColor = boxStatusAccess.getColor(colorId),
            statusColor = boxStatusAccess.getColor(statusColorId)
        )
    }

    /**
     * Only forwards to the list controller; toolbar colors change through toggleSelectAll, not
     * here.
     */
    fun setSelectAllEnabled(boxController: MailListController, isEnable: Boolean) {
        boxController.selectAll(isEnable)
    }

    fun refreshToolbar() {
        // If the box status was collected, this returns with no change and the toolbar keeps its
        // last mode.
        val boxStatusAccess = boxStatusRef.get() ?: return
        withToolbar { toolbar ->
            applyToolbarState(boxStatusAccess, this, toolbar)
        }
    }

    /**
     * operationMode true animates light to dark and enters select mode; false animates dark to
     * light and leaves it. onConfirm is used only when operationMode is false.
     */
    fun toggleSelectAll(
        operationMode: Boolean,
        currentView: MailListController,
        access: BoxStatusAccess,
        onConfirm: (() -> Unit)? = null,
    ) {
        withToolbar { toolbar ->
            animateSelectAll(access, operationMode, this, currentView, onConfirm, toolbar)
        }
    }

    private fun withToolbar(block: (ToolbarController) -> Unit) {
        viewRef.get()?.let(block)
    }

    private fun applyBackgroundColors(toolbarColor: Int, statusColor: Int) {
        // A fresh drawable is loaded on every call, including every animation frame. mutate()
        // gives it its own state, so tinting does not touch other users of bg_toolbar. If the
        // drawable is missing or is not a LayerDrawable, no color is applied.
        val background = ContextCompat.getDrawable(
            binding.root.context,
            R.drawable.bg_toolbar
        )?.mutate() as? LayerDrawable ?: return

        // Only the layer with id shape is tinted; any other layers keep their own colors.
        background.findDrawableByLayerId(R.id.shape)
            .setTint(toolbarColor)

        binding.appBarBinding.toolbarBackground
            .setBackground(background)

        binding.appBarBinding.statusBarBackground
            .setBackground(ColorDrawable(statusColor))
    }

    /**
     * The select-all view is shown when the remote flag is true, absent or unreadable; only a
     * readable false value hides it.
     */
    private fun updateSelectAllVisibility() {
        AppMail.ensureInitialized()
        val defaultValue = true
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var configValue: Boolean? = null
        // Reads the flag only when the key is present; any other value type is read and discarded.
        if (remoteConfig.getKeysByPrefix("flag_feature_select_all_emails").contains("flag_feature_select_all_emails")) {
            val value = remoteConfig.getValue("flag_feature_select_all_emails")
            val valueType: KClass<*> = Boolean::class
            when (valueType) {
                Boolean::class -> try {
                    configValue = value.asBoolean()
                } catch (e: IllegalArgumentException) {
                    Logger.error("GET_CONFIG", "don't convert value -> boolean", e)
                }
                String::class -> value.asString()
                Int::class, Long::class -> try {
                    value.asLong()
                } catch (e: IllegalArgumentException) {
                    Logger.error("GET_CONFIG", "don't convert value -> long", e)
                }
                Float::class, Double::class -> try {
                    value.asDouble()
                } catch (e: IllegalArgumentException) {
                    Logger.error("GET_CONFIG", "don't convert value -> double", e)
                }
                JSONObject::class -> {
                    val json = value.asString()
                    try {
                        JSONObject(json)
                    } catch (e: JSONException) {
                        Logger.error("GET_CONFIG", "don't convert string -> json", e)
                    }
                }
                JSONArray::class -> {
                    val json = value.asString()
                    try {
                        JSONArray(json)
                    } catch (e: JSONException) {
                        Logger.error("GET_CONFIG", "don't convert string -> json array", e)
                    }
                }
            }
        }
        // Example: with the key absent, configValue stays null and the view is shown.
        val isFeatureFlagActive = configValue ?: defaultValue

        val vwSelectAll = binding.appBarBinding.vwSelectAll
        vwSelectAll.visibility = if (isFeatureFlagActive) View.VISIBLE else View.GONE
    }

    private fun updateAnimatedColors(
        startColorLeft: Int,
        endColorLeft: Int,
        startColorRight: Int,
        endColorRight: Int,
        animator: ValueAnimator
    ) {
        // animatedFraction goes from 0 to 1 over the run. At 0.5 each channel lies halfway, so a
        // red channel going from 0x20 to 0x60 gives 0x40.
        val fraction = animator.animatedFraction

        val colorLeft = argbEvaluator.evaluate(
            fraction,
            startColorLeft,
            endColorLeft
        ) as Int

        val colorRight = argbEvaluator.evaluate(
            fraction,
            startColorRight,
            endColorRight
        ) as Int

        // The first color goes to the toolbar shape layer and the second to the status bar.
        applyBackgroundColors(colorLeft, colorRight)
    }

    companion object {
        private fun getBinding(ref: SelectAllToolbarPresenter): DrawerMainBinding {
            return ref.binding
        }

        private fun applyToolbarState(
            boxStatusAccess: BoxStatusAccess,
            ref: SelectAllToolbarPresenter,
            self: ToolbarController
        ) {
            // When select-all is unavailable, the resolver is not told whether select-all is
            // showing. Otherwise resolveSelectAllMode also receives isShowingSelectAll.
            val toolbarMode = if (!boxStatusAccess.isSelectAllAvailable()) {
                ref.orientationPresenter.resolveDefaultMode(
                    boxStatusAccess.hasPendingItems(),
                    boxStatusAccess.isLandscapeTwoPane(),
                    self,
                    boxStatusAccess.hasContent()
                )
            } else {
                ref.orientationPresenter.resolveSelectAllMode(
                    boxStatusAccess.hasPendingItems(),
                    boxStatusAccess.isLandscapeTwoPane(),
                    boxStatusAccess.isShowingSelectAll(),
                    self,
                    boxStatusAccess.hasContent()
                )
            }
            // The mode is applied through ToolbarModeController; the ToolbarController passed as
            // self is only an input to the resolver.
            ref.toolbar2Controller.setMode(toolbarMode)
        }

        private fun animateSelectAll(
            boxStatusAccess: BoxStatusAccess,
            isChecked: Boolean,
            ref: SelectAllToolbarPresenter,
            boxController: MailListController,
            scrollPositionAction: (() -> Unit)?,
            self: ToolbarController
        ) {
            // Destructuring the list reads its first four items in order: toolbar start, toolbar
            // end, status start, status end. Checking goes light to dark; unchecking reverses it.
            val (startColorLeft, endColorLeft, startColorRight, endColorRight) = if (isChecked) {
                val colors = listOf(
                    boxStatusAccess.getColor(R.color.default_toolbar_background_color_light),
                    boxStatusAccess.getColor(R.color.default_toolbar_background_color_dark),
                    boxStatusAccess.getColor(R.color.default_toolbar_status_bar_color_light),
                    boxStatusAccess.getColor(R.color.default_toolbar_status_bar_color_dark),
                )
                // Visibility is set before the animation starts. On entry it follows the remote
                // flag; on exit the view is hidden at once.
                ref.updateSelectAllVisibility()
                colors
            } else {
                val colors = listOf(
                    boxStatusAccess.getColor(R.color.default_toolbar_background_color_dark),
                    boxStatusAccess.getColor(R.color.default_toolbar_background_color_light),
                    boxStatusAccess.getColor(R.color.default_toolbar_status_bar_color_dark),
                    boxStatusAccess.getColor(R.color.default_toolbar_status_bar_color_light),
                )
                getBinding(ref).appBarBinding.vwSelectAll.visibility = View.GONE
                colors
            }

            val animator = ValueAnimator.ofFloat(0f, 1f).apply {
                // With the ValueAnimator default interpolator, the fraction eases in and out
                // rather than moving linearly.
                duration = 200

                // Every frame reapplies both background colors.
                addUpdateListener { animator ->
                    ref.updateAnimatedColors(
                        startColorLeft,
                        endColorLeft,
                        startColorRight,
                        endColorRight,
                        animator
                    )
                }

                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)

                        // Entering select mode shows back navigation, turns off long-press drag
                        // and locks the drawer closed. These steps wait until the color transition
                        // finishes.
                        if (isChecked) {
                            self.showBackNavigation()
                            boxController.touchHelper.setLongPressDragEnabled(false)
                            getBinding(ref).navDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                        } else {
                            // Leaving select mode restores the home navigation and the account
                            // subtitle.
                            self.updateHomeNavigation()
                            self.updateAccountSubtitle()
                            // The confirmed action runs first, on the selection it acts on;
                            // then the selection is cleared. When given, scrollPositionAction
                            // replaces refreshItems rather than running in addition.
                            if (scrollPositionAction != null) {
                                scrollPositionAction()
                            } else {
                                boxController.adapter.notifyDataSetChanged()
                            }
                            boxController.adapter.clearSelection()
                            // Drag and the drawer stay disabled for the whole exit animation and
                            // are re-enabled only here.
                            boxController.touchHelper.setLongPressDragEnabled(true)
                            getBinding(ref).navDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                        }

                        // Runs in both directions after the colors settle, so the toolbar mode is
                        // resolved from the new box state.
                        ref.refreshToolbar()
                    }
                })
            }

            animator.start()
        }
    }
}
