/*
 * Shows a full-screen dialog that runs an OAuth web login for an extra account. The web flow is
 * handed to AuthWebViewController, and the result comes back through the AuthScreen callbacks. The
 * host activity is locked to portrait from onCreate until onDestroy. On success it stores the
 * account's display name and any internal email in AccountManager, posts a LoginSuccessEvent,
 * notifies the listener and closes. The controller is built in onCreateView and set up in
 * onViewCreated, so that order must hold.
 */
package app.box.view

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.account.AccountManager
import app.account.AdditionalAccountLoginDialog
import app.mail.ui.AuthWebViewController
import org.greenrobot.eventbus.EventBus
import app.mail.support.BaseActivity
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.UserInfo
import events.LoginSuccessEvent
import java.lang.ref.WeakReference

class AdditionalLoginDialogFragment(
    activity: BaseActivity,
    listener: AdditionalAccountLoginDialog.LoginFinishedListener?
) : androidx.fragment.app.DialogFragment(),
    AuthWebViewController.AuthScreen {

    /**
     * Weak references keep the dialog from holding the activity or listener alive, so either may
     * read as null later.
     */
    private val activityRef: WeakReference<BaseActivity> = WeakReference(activity)
    private val listenerRef: WeakReference<AdditionalAccountLoginDialog.LoginFinishedListener> = WeakReference(listener)
    /**
     * Assigned in onCreateView; any use before that throws.
     */
    private lateinit var oAuthController: AuthWebViewController

    override fun onBackPressed() {
        // Runs the interface's default back handling first, then always dismisses.
        super<AuthWebViewController.AuthScreen>.onBackPressed()
        this.dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setWindowAnimations(R.style.SlideAnimation_Up)
        return dialog
    }

    // MARK: Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect when called before the dialog is created, which is why it
        // sits in onCreate.
        this.setStyle(STYLE_NORMAL, R.style.FullScreenDialog)

        activity?.apply {
            // The portrait lock is released in onDestroy, so the two must stay paired or the host stays
            // locked.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_level_OAuthLogin, container, false)

        // The activity reference may already be cleared here, so the controller can receive null.
        this.oAuthController = AuthWebViewController(this.activityRef.get(), this, view, true, AuthWebViewController.AuthType.ADDITIONAL_LOGIN)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.oAuthController.setUp()
    }

    override fun onDestroy() {
        super.onDestroy()

        activity?.apply {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    // MARK: AuthScreen

    override fun showUserInfo(userInfo: UserInfo) {
        AccountManager.setUserName(userInfo.mainAccount.email, userInfo.mainAccount.displayName)
        // The internal email is stored only when present, keyed by the main account email.
        userInfo.mainAccount.internalEmail?.also { AccountManager.setInternalEmail(userInfo.mainAccount.email, it) }

        // Order: broadcast first, then the direct listener if still alive, then close.
        EventBus.getDefault().post(LoginSuccessEvent())
        listenerRef.get()?.onLoginFinished()
        this.dismiss()
    }

    companion object
}
