package app.account

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.calendar.util.isValidEmail
import app.calendar.util.UriOpener
import app.mail.support.AppBrand
import app.event.LoginSuccessEvent
import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import app.mail.log.AppLog
import app.mail.support.BaseActivity
import app.prefs.PreferenceKey
import org.greenrobot.eventbus.EventBus
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOLoginRequest
import br.com.obnelia.appmail.requests.retrofit.UORequisitionCollection
import br.com.obnelia.appmail.requests.retrofit.UOUserInfoRequest
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AdditionalAccountLoginDialog(
    activity: BaseActivity,
    listener: LoginFinishedListener? = null
) : UOLoginRequest.Listener, UOUserInfoRequest.Listener, TextWatcher,
    TextView.OnEditorActionListener {

    /**
     * Held weakly so a pending request can't keep the activity alive. Callbacks that need it
     * return early, and then no loading view or alert is shown.
     */
    private val activityRef = WeakReference(activity)

    private val listenerRef = WeakReference(listener)

    /**
     * Inflated without a parent because the view is handed to the AlertDialog through setView.
     */
    private val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_login, null)

    // Regions de layout.

    private val closeButton = dialogView.findViewById<ImageButton>(R.id.imagebuttondialoglogin_close)

    private val emailLayout = dialogView.findViewById<TextInputLayout>(R.id.text_input_layout_email)
    private val emailField = dialogView.findViewById<EditText>(R.id.edittextdialoglogin_email)
    private val domainText = dialogView.findViewById<TextView>(R.id.textviewdialoglogin_domain)

    private val passwordLayout =
        dialogView.findViewById<TextInputLayout>(R.id.text_input_layout_senha)
    private val passwordField = dialogView.findViewById<EditText>(R.id.edittextdialoglogin_password)

    private val loginButton = dialogView.findViewById<Button>(R.id.buttondialoglogin_login)

    private val helpLayout =
        dialogView.findViewById<View>(R.id.linearlayoutdialoglogin_help) as? LinearLayout
    private val helpText = dialogView.findViewById<View>(R.id.textviewdialoglogin_help) as? TextView
    private val forgotPasswordLayout =
        dialogView.findViewById<View>(R.id.linearlayoutdialoglogin_forgotpassword) as? LinearLayout

    private val domainSuffix = activity.getString(R.string.wl_domain_suffix)

    /**
     * The dialog.
     */
    private val dialogRef = WeakReference<AlertDialog>(
        // Constroi o dialog.
        AlertDialog.Builder(activity)
            .setCancelable(true)
            .setTitle(null)
            .setView(dialogView)
            .setOnCancelListener {
                activityRef.get()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            .create()
    )

    init {
        // Adiciona os listeners.
        closeButton.setOnClickListener(::onCloseClick)

        loginButton.setOnClickListener(::onLoginClick)

        forgotPasswordLayout?.setOnClickListener(::onForgotPasswordClick)
        helpLayout?.setOnClickListener(::onHelpClick)

        // Both fields share this watcher, so any edit re-evaluates the button state through
        // afterTextChanged.
        emailField.addTextChangedListener(this)
        passwordField.addTextChangedListener(this)
        passwordField.setOnEditorActionListener(this)

        // Atualiza as views.
        updateLoginButtonState()

        // Esconde o link de esqueceu a senha e ajuda no login se estiver usando o fluxo de marca.
        if ((AppMail.config.provider == AppBrand.HOST)) {
            helpText?.visibility = View.GONE
            forgotPasswordLayout?.visibility = View.GONE
        } else {
            helpText?.visibility = View.VISIBLE
            forgotPasswordLayout?.visibility = View.VISIBLE
        }

    }

    private fun requestUserInfo() {
        // Recupera o contexto da activity.
        val activity = activityRef.get() ?: return

        // Exibe a view de loading.
        activity.showLoadingDialog(activity.getString(R.string.dialog_progress_user_info_text))

        // Faz a requisão de user info.
        UOUserInfoRequest(AccountManager.getCurrentEmail(), this).enqueue()

    }

    /**
     * Atualiza o estado do botão de login.
     */
    private fun updateLoginButtonState() {

        loginButton.apply {
            // The button is never disabled, only dimmed to 0.38. A tap with invalid input still
            // reaches attemptLogin, which shows the field errors and shakes the button.
            alpha = if (validateInput(userName, passwordText)) 1f else 0.38f
        }

    }

    /**
     * Valida o input do usuário.
     */
    private fun validateInput(email: String, password: String, errors: Boolean = false): Boolean {

        // Valida o email e emite erros se ele não for um e-mail válido.
        if (email.isBlank() || !email.isValidEmail() || matchesAllowedDomain()) {

            if (errors) {
                if ((AppMail.config.provider == AppBrand.HOST)) {
                    emailLayout.error = dialogView.context.getString(R.string.login_email_invalid_error_text)
                } else {
                    emailLayout.error = dialogView.context.getString(R.string.globalfail_username_password_invalid_message)
                }
            }

            return false

        } else {
            emailLayout.error = null
        }

        // Valida a senha e emite erros se a senha não atender o mínimo de caracteres.

        val min = getConfig<Long>("constants_password_min_char_count") ?: 1L

        if (password.isBlank() || password.length < min) {

            if (errors) {
                passwordLayout.error = dialogView.context.getString(R.string.login_password_invalid_error_text)
            }

            return false

        } else {
            passwordLayout.error = null
        }

        // Valida se o e-mail não é permitido e emite erro em caso positivo.
        if (isAllowedEmail(email)) {

            if (errors) {
                emailLayout.error = dialogView.context.getString(R.string.login_email_not_allowed_error_text)
            }

            return false

        } else {
            passwordLayout.error = null
        }

        return true

    }

    private fun onCloseClick(view: View) {
        dismissDialog()
    }

    private fun onLoginClick(view: View) {
        attemptLogin()
        // Tracked after attemptLogin whether or not the input passed validation.
        AppMail.metrics.trackEvent(Screen.LOGIN_CONTA_ADICIONAL, "entrar")
    }

    private fun onForgotPasswordClick(view: View) {
        activityRef.get()?.let { context ->
            val url = getConfig<String>("constants_forgot_password").orEmpty()
            // With the key absent, the URI is parsed from an empty string.
            UriOpener.open(context, Uri.parse(url))
        }

        AppMail.metrics.trackEvent(Screen.LOGIN, "esqueceu_senha")
    }

    private fun onHelpClick(view: View) {
        activityRef.get()?.let { context ->
            val url = getConfig<String>("constants_help_pages").orEmpty()
            UriOpener.open(context, Uri.parse(url))
        }

        AppMail.metrics.trackEvent(Screen.LOGIN, "pagina_de_ajuda")
    }

    /**
     * Checa se o email faz parte da lista de e-mails bloqueados e retorna true em caso positivo.
     */
    private fun isAllowedEmail(userName: String): Boolean {

        // Recupera a lista de e-mails não permitidos.
        val emails = AppMail.preferences.getStringSet(PreferenceKey.EMAILS)

        // Retorna true se o e-mail fizer parte da lista de e-mails bloqueados.
        return emails.contains(userName)

    }

    /**
     * Fecha o dialog atual.
     */
    private fun dismissDialog() {
        // Recupera as dependências necessárias.
        val activity = activityRef.get() ?: return
        val dialog = dialogRef.get() ?: return

        // Fecha o dialog se ele estiver aberto.
        if (dialog.isShowing && !activity.isFinishing && !activity.isDestroyed) {

            // Habilita a orientação default.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            dialog.dismiss()
        }
    }

    /**
     * Tenta fazer o login.
     */
    private fun attemptLogin() {

        if (validateInput(userName, passwordText, true)) {
            startLogin(userName, passwordText)
        } else {
            loginButton.startAnimation(AnimationUtils.loadAnimation(dialogView.context, R.anim.shake))
        }

    }

    /**
     * Retorna o username do usuário.
     */
    private val userName: String
        get() {
            val email = emailField.text.toString().lowercase().trim().replace(domainSuffix, "")
            val domain = domainText?.text?.toString().orEmpty()

            return email + domain
        }

    /**
     * Retorna o password do usuário.
     */
    private val passwordText: String
        get() = passwordField.text.toString().trim()

    /**
     * Checa se, no fluxo de marca, o e-mail termina com algum dos domínios da marca.
     */
    private fun matchesAllowedDomain(): Boolean {
        // Returns false without an activity or outside the white-label flow. Otherwise it is true
        // when the composed userName ends with one of the brand domains.
        val context = activityRef.get() ?: return false

        val domains = context.resources?.getStringArray(R.array.wl_domains)?.asList()

        // Flag informando se o domínio existe.
        var exists = false

        if ((AppMail.config.provider == AppBrand.HOST)) {

            // Calcula se existe algum domínio que corresponda ao usuário.
            val domain = domains?.find say@{ domain ->

                val user = userName
                user.endsWith(domain)

            }

            // Marca a flag baseado na existência do domínio.
            exists = domain != null
        }

        return exists
    }

    /**
     * Registra o evento de confirmação do erro de usuário ou senha inválidos.
     */
    private fun onInvalidCredentialsOk() {
        AppMail.metrics.trackEvent(Screen.LOGIN_CONTA_ADICIONAL, "usuario_senha_erro_ok")
    }

    private fun onNotAuthorizedHelp(activity: BaseActivity) {
        val helpUrl = getConfig<String>("constants_faq_not_authorized_url").orEmpty()
        UriOpener.open(activity, Uri.parse(helpUrl))
        AppMail.metrics.trackEvent(Screen.LOGIN_CONTA_ADICIONAL, "nao_autorizado_saiba_mais")
    }

    private fun onNotAuthorizedOk() {
        AppMail.metrics.trackEvent(Screen.LOGIN, "nao_autorizado_ok")
    }

    /**
     * Same retry path as onUserInfoErrorRetry: only user info is requested again, not the login.
     */
    private fun onNoConnectionRetry() {
        requestUserInfo()
    }

    /**
     * The account was already saved by onLoginSuccess, so a retry asks for user info again without
     * logging in again.
     */
    private fun onUserInfoErrorRetry() {
        requestUserInfo()
    }

    /**
     * Lê um valor do Remote Config convertido para o tipo pedido; retorna null se a chave não
     * existir ou se o valor não puder ser convertido.
     */
    private inline fun <reified T> getConfig(key: String): T? {
        AppMail.ensureInitialized()
        val remoteConfig = FirebaseRemoteConfig.getInstance()

        // getKeysByPrefix also returns longer keys that start with key, so the exact key is
        // checked to tell a missing key from a prefix match.
        if (!remoteConfig.getKeysByPrefix(key).contains(key)) {
            return null
        }

        val value = remoteConfig.getValue(key)

        // Int and Long both go through asLong, and Float and Double through asDouble. The as? cast
        // yields null instead of throwing when the produced value is not of type T. Any other type
        // returns null.
        return when (T::class) {
            Boolean::class -> try {
                // asBoolean throws IllegalArgumentException for strings it can't read as a
                // boolean; this is logged and turned into null.
                value.asBoolean() as? T
            } catch (e: IllegalArgumentException) {
                AppLog.error("GET_CONFIG", "don't convert value -> boolean", e)
                null
            }
            String::class -> value.asString() as? T
            Int::class, Long::class -> try {
                value.asLong() as? T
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

    override fun afterTextChanged(editable: Editable?) {
        updateLoginButtonState()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Exibe o dialog na activity.
     */
    fun show(activity: Activity) {
        if (!activity.isFinishing && !activity.isDestroyed) {

            // Trava a orientação da tela em retrato.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            dialogRef.get()?.let {

                // Exibe o dialog.
                it.show()

                // Marca o softInputMode.
                it.window?.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                )

            }

            AppMail.metrics.trackScreen(
                Screen.LOGIN_CONTA_ADICIONAL,
                AnalyticsParams.buildScreenParams("login conta adicional")
            )

        }
    }

    override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {

        // Only Done from the password field starts a login. Returning true consumes the action so
        // the IME does not run its default handling.
        if (textView != null && textView.id == R.id.edittextdialoglogin_password && actionId == EditorInfo.IME_ACTION_DONE) {
            attemptLogin()
            return true
        }

        return false

    }

    override fun onLoginError(error: Error) {

        // Recupera o contexto da activity.
        val activity = activityRef.get() ?: return

        // Remove a view de carregando.
        activity.dismissLoading()

        // Avalia o erro para definir a mensagem a ser exibida.
        when (error.code) {

            "WITHOUT_CONNECTION" -> {

                activity.apply {

                    // Recupera os textos do dialog.
                    val title = getString(R.string.alert_dialog_without_connection_title_text)
                    val message = getString(R.string.alert_dialog_without_connection_message_text)

                    // Exibe o dialog com a mensagem.
                    showAlertDialog(
                        title,
                        message
                    )

                }

                return
            }

            "INVALID_USER_OR_PASSWORD" -> {

                activity.apply {

                    // Recupera os textos do dialog.
                    val title =
                        getString(R.string.globalfail_username_password_invalid_text)
                    val message = getString(R.string.globalfail_username_password_oops_text)

                    // Exibe o dialog com a mensagem.
                    showAlertDialog(
                        title,
                        message,
                        positiveAction = ::onInvalidCredentialsOk
                    )

                }

                return
            }

            "NOT_AUTHORIZED" -> {

                activity.apply {

                    // Recupera os textos do dialog.
                    val title = getString(R.string.not_authorized_default_title)
                    val message = getString(R.string.not_authorized_default_msg_one_button)
                    val negativeText = getString(R.string.not_authorized_default_button_one)

                    // Exibe o dialog com a mensagem.
                    showAlertDialog(
                        title,
                        message,
                        negativeText = negativeText,
                        negativeAction = { onNotAuthorizedHelp(this) },
                        positiveAction = ::onNotAuthorizedOk
                    )

                }

                return
            }

        }

        // caso não entre em nenhum dos cases acima logo um erro generico ocorreu

        activity.apply {

            // Recupera os textos do dialog.
            val title = getString(R.string.oops_reset_password_dialog_title)
            val message = getString(R.string.oops_reset_password_dialog_message_invalidcode)

            // Exibe o dialog com a mensagem.
            showAlertDialog(
                title,
                message
            )

        }

    }

    override fun onLoginSuccess(sessionToken: SessionToken) {
        // userName is read from the field again here, not taken from the values startLogin sent,
        // so the field must still hold the login that succeeded.
        val side = getConfig<String>("constants_signature_default").orEmpty()

        // Salva a conta.
        AccountManager.addAccount(userName, sessionToken.code, side)

        // Cancela a request do login.
        UORequisitionCollection.instance.cancel(this)

        // Requisita o user info
        requestUserInfo()

    }

    override fun onUserInfoSuccess(userInfo: UserInfo) {

        // Recupera o contexto da activity associada.
        val activity = activityRef.get()

        // Remove a view de carregando.
        activity?.dismissLoading()

        // Salva os dados do UserInfo.
        AccountManager.setUserName(userInfo.mainAccount.email, userInfo.mainAccount.displayName)

        // Salva o internal e-mail se houver.
        userInfo.mainAccount.internalEmail?.let { AccountManager.setInternalEmail(userInfo.mainAccount.email, it) }

        // Envia o evento de sucesso de login.
        EventBus.getDefault().post(LoginSuccessEvent())

        // Avisa o listener.
        listenerRef.get()?.onLoginFinished()

        // Fecha o dialog.
        dismissDialog()

    }

    override fun onUserInfoError(error: Error) {

        // Recupera a activity associada.
        val activity = activityRef.get() ?: return

        // Remove a view de carregando.
        activity.dismissLoading()
        // Keyboard is hidden so the alert and its retry button are not covered.
        activity.hideKeyboard()

        // Define os dados do dialog de alerta.
        if (error.code == "WITHOUT_CONNECTION") {

            activity.apply {

                // Recupera os textos.
                val title = getString(R.string.alert_dialog_without_connection_title_text)
                val message = getString(R.string.alert_dialog_without_connection_message_text)
                val positive = getString(R.string.generic_default_button_retry)

                // Exibe o dialog para o usuário se não houver conexão com a internet.
                showAlertDialog(
                    title,
                    message,
                    positiveText = positive,
                    positiveAction = ::onNoConnectionRetry
                )

            }

        } else {

            activity.apply {

                // Recupera os textos do dialog.
                val title = getString(R.string.oops_reset_password_dialog_title)
                val message =
                    getString(R.string.oops_reset_password_dialog_message_invalidcode)
                val positive = getString(R.string.generic_default_button_retry)

                showAlertDialog(
                    title,
                    message,
                    positiveText = positive,
                    positiveAction = ::onUserInfoErrorRetry
                )

            }

        }

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    fun startLogin(user: String, pass: String) {

        // Hides the keyboard before the loading view covers the dialog. Each step is skipped if
        // the activity is gone, but the request is always enqueued.
        activityRef.get()?.hideKeyboard()

        // Recupera a activity associada e exibe a view de loading.
        activityRef.get()?.showLoadingDialog(dialogView.context.getString(R.string.dialog_progress_login_text))

        // Inicia a requisição de login.
        UOLoginRequest(user, pass, this).enqueue()

    }

    interface LoginFinishedListener {
        fun onLoginFinished()
    }

}
