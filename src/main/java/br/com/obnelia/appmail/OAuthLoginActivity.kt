/*
 * Hosts a web-view login screen for a first login: onCreate inflates the container layout and then
 * sets up an AuthWebViewController bound to this activity and its root view. The activity is also
 * the controller's AuthScreen. User-info success and error callbacks go back into the controller,
 * and loaded user info goes to the base class's onUserInfoLoaded.
 */
package br.com.obnelia.appmail

import android.os.Bundle
import app.mail.support.StartupActivity
import app.mail.ui.AuthWebViewController
import app.ui.binding.ContainerWebViewBinding
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.model.error.Error

class OAuthLoginActivity : StartupActivity(), AuthWebViewController.AuthScreen {

    private lateinit var binding: ContainerWebViewBinding
    /**
     * Lazy is required because createPresenter reads binding.root, and reading presenter before
     * onCreate assigns binding would throw on the uninitialized lateinit.
     */
    private val presenter: AuthWebViewController by lazy { createPresenter(this) }

    private fun createPresenter(activity: OAuthLoginActivity): AuthWebViewController {
        return AuthWebViewController(
            activity = activity,
            authScreen = activity,
            rootView = activity.binding.root,
            authType = AuthWebViewController.AuthType.FIRST_LOGIN
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContainerWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This is the first read of presenter, so the controller is built only after
        // setContentView has attached the inflated root.
        presenter.setUp()
    }

    override fun onBackPressed() {
        super<StartupActivity>.onBackPressed()
    }

    override fun showUserInfo(userInfo: UserInfo) {
        onUserInfoLoaded(userInfo)
    }

    override fun onUserInfoError(error: Error) {
        presenter.onUserInfoError(error)
    }

    override fun onUserInfoSuccess(userInfo: UserInfo) {
        presenter.onUserInfoSuccess(userInfo)
    }
}
