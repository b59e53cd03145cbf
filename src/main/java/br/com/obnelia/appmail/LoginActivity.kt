/*
 * Runs the sign-in screen for a mail account: it reads an address and password from two fields,
 * checks them locally, sends a login request, and on success stores the account and fetches the
 * user's info before handing off through onUserInfoLoaded. Every text change in either field
 * re-runs validateCredentials silently to dim or light the enter button. A tap or the keyboard's
 * done action runs the same check with field errors shown. Remote config supplies the help links,
 * the default signature and the minimum password length, while the OAuth flag decides which views
 * show, which suffixes are rejected and which error text appears.
 */
package br.com.obnelia.appmail

import app.account.AccountManager
import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOLoginRequest
import br.com.obnelia.appmail.requests.retrofit.UOUserInfoRequest
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.ui.binding.FrameTextBinding
import java.util.Locale
import app.mail.log.AppLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.mail.download.ComposeShortcutPublisher
import app.mail.support.StartupActivity
import app.calendar.util.isValidEmail
import app.calendar.util.UriOpener
import app.auth.OAuthLoginProvider

/**
 * Acts as its own click, text-change and editor-action listener, so onClick and onEditorAction
 * switch on the view id to tell their sources apart.
 */
class LoginActivity : StartupActivity(), UOLoginRequest.Listener,
    View.OnClickListener,
    TextWatcher, TextView.OnEditorActionListener {

    lateinit var inputUserLayout: TextInputLayout
    lateinit var inputPassLayout: TextInputLayout
    lateinit var btnEnter: Button
    lateinit var edtUser: TextInputEditText
    lateinit var edtPass: TextInputEditText
    lateinit var binding: FrameTextBinding
    /**
     * Nullable because the layout may not contain suffixText; when it is absent, loginUser appends
     * nothing.
     */
    private var suffixView: TextView? = null

    /**
     * Recomputed from the fields on every read: lowercased, trimmed, every occurrence of the
     * uol_mail_domain string removed, then the suffix view's text appended, so typing " Ana " with
     * suffix text S yields "ana" followed by S. Because it reads the live field, onLoginSuccess
     * gets whatever the field holds when the response arrives.
     */
    val loginUser: String
        get() = edtUser.text.toString().lowercase(Locale.ROOT).trim()
            .replace(getString(br.com.obnelia.appmail.R.string.uol_mail_domain), "") +
                (suffixView?.text?.toString() ?: "")

    /**
     * Only trimmed, not lowercased, so letter case is kept; "  pass  " becomes "pass" and counts
     * as four characters for the length check.
     */
    val trimmedPassword: String
        get() = edtPass.text.toString().trim()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FrameTextBinding.inflate(layoutInflater)
        setContentView(binding.root)

        btnEnter = findViewById(br.com.obnelia.appmail.R.id.btnEnter)
        btnEnter.setOnClickListener(this)
        inputUserLayout = findViewById(br.com.obnelia.appmail.R.id.inputUserLayout)
        inputPassLayout = findViewById(br.com.obnelia.appmail.R.id.inputPassLayout)
        edtUser = findViewById(br.com.obnelia.appmail.R.id.edtUser)
        edtUser.addTextChangedListener(this)
        edtPass = findViewById(br.com.obnelia.appmail.R.id.edtPass)
        edtPass.addTextChangedListener(this)
        edtPass.setOnEditorActionListener(this)

        val helpButton = findViewById<View>(br.com.obnelia.appmail.R.id.btnHelp) as? LinearLayout
        helpButton?.setOnClickListener(this)

        val btnGotIt = findViewById<View>(br.com.obnelia.appmail.R.id.btnGotIt)
        btnGotIt?.setOnClickListener(this)

        val btnForgotPass = findViewById<View>(br.com.obnelia.appmail.R.id.btnForgotPass) as? LinearLayout
        btnForgotPass?.setOnClickListener(this)

        suffixView = findViewById<View>(br.com.obnelia.appmail.R.id.suffixText) as? TextView

        // Runs only after edtUser, edtPass, btnEnter and suffixView are assigned, because the
        // check reads all of them and an unassigned lateinit would throw.
        updateLoginButtonAlpha()

        val outlookServerText = findViewById<TextView>(br.com.obnelia.appmail.R.id.inputOutlookLayout)
        // With OAuth enabled, the Outlook server text and the forgot-password link are hidden;
        // otherwise both are shown. Either view may be missing from the layout, hence the safe
        // calls.
        val outlookServerFeatureFlag = OAuthLoginProvider().isOAuthEnabled()
        if (outlookServerFeatureFlag) {
            outlookServerText?.visibility = View.GONE
            btnForgotPass?.visibility = View.GONE
        } else {
            outlookServerText?.visibility = View.VISIBLE
            btnForgotPass?.visibility = View.VISIBLE
        }

        // Show the app version
        binding.text.text = getString(R.string.app_version, "1.29.1")
    }

    /**
     * Reads loginUser rather than an address passed in, and returns true only when OAuth is
     * enabled and the address ends with one of the emailBundle entries; with OAuth off, no suffix
     * is blocked.
     */
    private fun hasBlockedSuffix(): Boolean {
        val suffixes = resources.getStringArray(R.array.emailBundle).asList()
        val enabled = OAuthLoginProvider().isOAuthEnabled()
        return enabled && suffixes.any { loginUser.endsWith(it) }
    }

    // Reads a remote config value as T; null when the key is missing or the value isn't a T
    private inline fun <reified T> getConfigValue(key: String): T? {
        AppMail.ensureInitialized()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // getKeysByPrefix also returns longer keys that begin with key, so contains is needed to
        // require the exact key.
        if (!remoteConfig.getKeysByPrefix(key).contains(key)) {
            return null
        }
        val value = remoteConfig.getValue(key)
        return when (T::class) {
            Boolean::class -> try {
                value.asBoolean() as? T
            } catch (e: IllegalArgumentException) {
                AppLog.error("GET_CONFIG", "don't convert value -> boolean", e)
                null
            }
            String::class -> value.asString() as? T
            // Both types are read as Long; for Int the value is narrowed with toInt, which keeps
            // the low 32 bits, so 3000000000 comes back as -1294967296.
            Int::class, Long::class -> try {
                (if (T::class == Int::class) value.asLong().toInt() else value.asLong()) as? T
            } catch (e: IllegalArgumentException) {
                AppLog.error("GET_CONFIG", "don't convert value -> long", e)
                null
            }
            Float::class, Double::class -> try {
                value.asDouble() as? T
            } catch (e: IllegalArgumentException) {
                AppLog.error("GET_CONFIG", "don't convert value -> double", e)
                null
            }
            JSONObject::class -> try {
                JSONObject(value.asString()) as? T
            } catch (e: JSONException) {
                AppLog.error("GET_CONFIG", "don't convert string -> json", e)
                null
            }
            JSONArray::class -> try {
                JSONArray(value.asString()) as? T
            } catch (e: JSONException) {
                AppLog.error("GET_CONFIG", "don't convert string -> json array", e)
                null
            }
            else -> null
        }
    }

    /**
     * Uses full opacity when the current fields would pass validation and 0.38 otherwise. This
     * only changes the look: the button stays clickable, and attemptLogin checks again.
     */
    private fun updateLoginButtonAlpha() {
        if (validateCredentials(loginUser, trimmedPassword)) {
            btnEnter.alpha = 1.0f
        } else {
            btnEnter.alpha = 0.38f
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            br.com.obnelia.appmail.R.id.btnForgotPass -> {
                val url = Uri.parse(getConfigValue<String>("constants_forgot_password") ?: "")
                UriOpener.open(this, url)
                AppMail.metrics.trackEvent(Screen.LOGIN, "esqueceu_senha")
            }
            br.com.obnelia.appmail.R.id.btnHelp -> {
                val url = Uri.parse(getConfigValue<String>("constants_help_pages") ?: "")
                UriOpener.open(this, url)
                AppMail.metrics.trackEvent(Screen.LOGIN, "pagina_de_ajuda")
            }
            br.com.obnelia.appmail.R.id.btnEnter -> {
                attemptLogin()
                // The enter event is tracked whether or not validation passed.
                AppMail.metrics.trackEvent(Screen.LOGIN, "entrar")
            }
            br.com.obnelia.appmail.R.id.btnGotIt -> hideKeyboard()
        }
    }

    private fun attemptLogin() {
        // Validates again with errorAware set so field errors appear; on failure the button shakes
        // and no request is sent.
        if (validateCredentials(loginUser, trimmedPassword, true)) {
            startLogin(loginUser, trimmedPassword)
        } else {
            btnEnter.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    br.com.obnelia.appmail.R.anim.shake
                )
            )
        }
    }

    /**
     * Checks the address first and returns at the first failure, so a bad address leaves any
     * earlier password error in place. Errors are written only when errorAware is set, yet a
     * passing field always has its error cleared, so the silent check on each keystroke also
     * removes stale messages.
     */
    fun validateCredentials(user: String, pass: String, errorAware: Boolean = false): Boolean {
        if (user.isBlank() ||
            !user.isValidEmail() ||
            hasBlockedSuffix()
        ) {
            if (errorAware) {
                if (OAuthLoginProvider().isOAuthEnabled()) {
                    inputUserLayout.error = getString(
                        br.com.obnelia.appmail.R.string.error_login_format_invalid_new
                    )
                } else {
                    inputUserLayout.error = getString(br.com.obnelia.appmail.R.string.error_login_format_invalid)
                }
            }
            return false
        }
        inputUserLayout.error = null
        // Falls back to 1 when the key is missing or not numeric; with a configured value of 6,
        // the trimmed password "abc12" of length 5 fails.
        val minLength: Int = getConfigValue<Int>("constants_password_min_char_count") ?: 1
        if (pass.isBlank() || pass.length < minLength) {
            if (errorAware) {
                inputPassLayout.error = getString(br.com.obnelia.appmail.R.string.error_password_length_invalid)
            }
            return false
        }
        inputPassLayout.error = null
        return true
    }

    fun startLogin(user: String, pass: String) {
        // Results come back to this activity through onLoginSuccess or onLoginError.
        UOLoginRequest(user, pass, this).enqueue()
        showLoadingDialog(getString(br.com.obnelia.appmail.R.string.msgLoading))
        hideKeyboard()
    }

    private fun requestUserInfo() {
        showLoadingDialog(getString(br.com.obnelia.appmail.R.string.msgLoadingUserInfo))
        UOUserInfoRequest(AccountManager.getCurrentEmail(), this).enqueue()
    }

    override fun onLoginError(error: Error) {
        dismissLoading()
        // Codes other than the three listed get the generic alert.
        when (error.code) {
            "WITHOUT_CONNECTION" -> {
                showAlertDialog(
                    getString(br.com.obnelia.appmail.R.string.errorWithoutConnectionTitle),
                    getString(br.com.obnelia.appmail.R.string.errorWithoutConnectionMessage)
                )
            }
            "INVALID_USER_OR_PASSWORD" -> {
                showAlertDialog(
                    getString(br.com.obnelia.appmail.R.string.errorUserPassMismatchTitle),
                    getString(br.com.obnelia.appmail.R.string.errorUserPassMismatchMessage),
                    positiveAction = {
                        AppMail.metrics.trackEvent(Screen.LOGIN, "usuario_senha_erro_ok")
                    }
                )
            }
            "NOT_AUTHORIZED" -> {
                showAlertDialog(
                    getString(br.com.obnelia.appmail.R.string.errorNotAuthorizedTitle),
                    getString(br.com.obnelia.appmail.R.string.errorNotAuthorizedMessage),
                    getString(br.com.obnelia.appmail.R.string.errorNotAuthorizedMoreInfo),
                    negativeAction = {
                        val url = Uri.parse(getConfigValue<String>("constants_faq_not_authorized_url") ?: "")
                        UriOpener.open(this, url)
                        AppMail.metrics.trackEvent(Screen.LOGIN, "nao_autorizado_saiba_mais")
                    },
                    positiveAction = {
                        AppMail.metrics.trackEvent(Screen.LOGIN, "nao_autorizado_ok")
                    }
                )
            }
            else -> {
                showAlertDialog(
                    getString(br.com.obnelia.appmail.R.string.errorGeneric),
                    getString(br.com.obnelia.appmail.R.string.errorGenericDescription)
                )
            }
        }
    }

    override fun onLoginSuccess(sessionToken: SessionToken) {
        val signatureDefault = getConfigValue<String>("constants_signature_default") ?: ""
        // Stored before requestUserInfo, which takes its address from
        // AccountManager.getCurrentEmail.
        AccountManager.addAccount(loginUser, sessionToken.code, signatureDefault)

        // Shortcut publishing runs only on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val composeShortcutPublisher = ComposeShortcutPublisher(this)
            composeShortcutPublisher.publishShortcut()
        }

        AppMail.registerReceivers()

        // The login loading dialog is not dismissed here; requestUserInfo shows its own loading
        // message after pending requests are cancelled.
        cancelRequests()
        requestUserInfo()
    }

    override fun onUserInfoError(error: Error) {
        dismissLoading()
        // Both branches offer a retry that calls requestUserInfo again, which shows the loading
        // dialog anew; only the title and message depend on whether the code is
        // WITHOUT_CONNECTION.
        if (error.code == "WITHOUT_CONNECTION") {
            showAlertDialog(
                getString(br.com.obnelia.appmail.R.string.errorWithoutConnectionTitle),
                getString(br.com.obnelia.appmail.R.string.errorWithoutConnectionMessage),
                positiveText = getString(br.com.obnelia.appmail.R.string.buttonTryAgain),
                positiveAction = { requestUserInfo() }
            )
        } else {
            showAlertDialog(
                getString(br.com.obnelia.appmail.R.string.errorGeneric),
                getString(br.com.obnelia.appmail.R.string.errorGenericDescription),
                positiveText = getString(br.com.obnelia.appmail.R.string.buttonTryAgain),
                positiveAction = { requestUserInfo() }
            )
        }
    }

    override fun onUserInfoSuccess(userInfo: UserInfo) {
        dismissLoading()
        onUserInfoLoaded(userInfo)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        updateLoginButtonAlpha()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    /**
     * Only the done action from the password field starts a login and consumes the event;
     * everything else returns false and is left to default handling.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (v?.id) {
            br.com.obnelia.appmail.R.id.edtPass -> when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    attemptLogin()
                    return true
                }
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Tracked on each resume rather than once in onCreate, so coming back from an opened link
        // records the screen again.
        AppMail.metrics.trackScreen(Screen.LOGIN, AnalyticsParams.buildScreenParams("login"))
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelRequests()
    }
}
