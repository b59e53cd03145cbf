package br.com.obnelia.appmail

import app.account.AccountManager
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.mail.support.StartupActivity
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.model.VersionAlert
import br.com.obnelia.appmail.requests.retrofit.UOUserInfoRequest
import org.koin.android.ext.android.inject
import app.calendar4.AlarmScheduler
import routing.AuthRouter
import app.mail.download.MailStore
import app.mail.download.PushTokenManager
import app.mail.download.ScreenProtection
import tracking.AppTracker

/**
 * # SplashActivity
 *
 * Tela inicial da aplicação que orquestra o startup.
 *
 * ## Fluxo Principal
 *
 * ```
 * Intent → SplashActivity
 *   ├─ onCreate() → setContentView(R.layout.activity_splash)
 *   └─ onPostCreate()
 *       ├─ ScreenProtection → ProtectActivity (se necessário)
 *       └─ checkVersionAlert() → proceedAfterAlert()
 *           ├─ sem contas: openMainScreen()
 *           └─ com contas: requestUserInfo()
 * ```
 */
class SplashActivity : StartupActivity() {

    private val router: AuthRouter by inject()
    private val preferences: AlarmScheduler by inject()
    
    private var versionAlertDialog: AlertDialog? = null


    /**
     * Abre a tela principal do app
     */
    private fun openMainScreen() {
        // Cancelar quaisquer requisições pendentes
        cancelRequests()

        startActivity(Intent(this, router.getMainActivity()))

        finish()
    }

    private fun requestUserInfo() {
        cancelRequests()
        UOUserInfoRequest(AccountManager.getCurrentEmail(), this).enqueue()
    }

    private fun retry() {
        showProgress()
        requestUserInfo()
    }

    override fun onUserInfoError(error: br.com.obnelia.appmail.model.error.Error) {
        hideProgress()

        // Only this error code gets the connection message. Every error offers retry, which shows
        // progress again before re-requesting.
        if (error.code == "WITHOUT_CONNECTION") {
            showAlertDialog(
                title = getString(R.string.alert_without_connection_title),
                msg = getString(R.string.alert_without_connection_message),
                positiveText = getString(R.string.alert_retry),
                positiveAction = { retry() }
            )
        } else {
            showAlertDialog(
                msg = getString(R.string.alert_default_error),
                title = getString(R.string.alert_error_title),
                positiveText = getString(R.string.alert_retry),
                positiveAction = {
                    retry()
                }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Define o layout da tela de splash imediatamente
        setContentView(R.layout.activity_splash)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Runs on every onPostCreate, whichever branch follows.
        preferences.scheduleAlarm()

        // Verifica se o app está protegido
        // Se sim, redireciona para a tela de proteção antes de prosseguir
        val screenProtection = ScreenProtection.instance
        // With protection active, the version check waits for onActivityResult. Startup continues
        // only if ProtectActivity returns RESULT_OK.
        if (screenProtection.shouldProtect(this)) {
            val intent = Intent(this, ProtectActivity::class.java)
            startActivityForResult(intent, ProtectActivity.resultRequestCode)
        } else {
            checkVersionAlert()
        }

        // Registered in both branches, including while protection is shown.
        AppTracker.register(this)
    }

    /**
     * # checkVersionAlert()
     *
     * Verifica se existe um alerta de versão a ser exibido para a versão atual.
     *
     * ## Botões
     * - Positivo: "Continuar" → chama [proceedAfterAlert] (oculto quando o alerta bloqueia)
     * - Negativo: botão de ação do alerta → abre a URL correspondente
     *
     * ## Quando não há alerta
     * Chama [proceedAfterAlert] diretamente, sem exibir nenhum dialog.
     */
    private fun checkVersionAlert() {
        val alert = VersionAlert.fromConfig
        val currentVersion = AppMail.config.appVersion

        // With no alert, or one that does not apply to this version, startup continues with no
        // dialog.
        if (alert == null || !alert.canShow(currentVersion)) {
            proceedAfterAlert()
            return
        }

        val builder = AlertDialog.Builder(this).apply {
            setMessage(alert.message)
            setTitle(alert.title)
            // The dialog cannot be cancelled. A blocking alert has no positive button, so the user
            // cannot move past it.
            setCancelable(false)
            // The null listener is replaced after show, so tapping this button opens the link but
            // leaves the dialog open.
            setNegativeButton(alert.action.title, null)

            if (!alert.blocks) {
                setPositiveButton("Continuar") { _, _ ->
                    proceedAfterAlert()
                }
            }
        }

        versionAlertDialog = builder.create()

        // getButton returns null until the dialog is shown. If the activity is finishing, the
        // colour and link setup below silently does nothing.
        if (!isFinishing && !isDestroyed) {
            versionAlertDialog?.show()
        }

        versionAlertDialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(ContextCompat.getColor(this, R.color.black))
        versionAlertDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(ContextCompat.getColor(this, R.color.black))

        versionAlertDialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(alert.action.linkTo)
            }
            startActivity(intent)
        }
    }

    /**
     * Prossegue para o startup normal após verificação de alerta.
     *
     * ## Fluxo
     * - Sem contas configuradas: abre a tela principal diretamente
     * - Com contas: chama o PushTokenManager e busca dados do usuário no servidor
     *
     * ## Chamadores
     * - [checkVersionAlert] quando não há alerta a exibir ou o usuário confirmou o diálogo
     */
    private fun proceedAfterAlert() {
        if (!AccountManager.hasAccounts()) {
            openMainScreen()
        } else {
            // Push resubscription and the user info request happen only when at least one account
            // exists.
            PushTokenManager.getInstance().resubscribeIfNeeded()
            requestUserInfo()
        }
    }

    /**
     * # onActivityResult() - Callback da ProtectActivity
     *
     * ## Comportamento
     * - `resultCode == RESULT_OK`: prossegue para [checkVersionAlert]
     * - Outros resultados: nada é feito
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == ProtectActivity.resultRequestCode && resultCode == Activity.RESULT_OK) {
            checkVersionAlert()
        }
    }

    override fun onUserInfoSuccess(userInfo: UserInfo) {
        // When the backend changed, the cached mails of the main account are cleared before the
        // user info is applied.
        if (userInfo.backendChanged) {
            MailStore.instance.clearMails(userInfo.mainAccount.email);
        }

        hideProgress()
        onUserInfoLoaded(userInfo)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending requests are cancelled when the splash is destroyed.
        cancelRequests()
    }
}
