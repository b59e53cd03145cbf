/*
 * Locks the app behind the device credential. onPostCreate opens the system confirm-credential
 * screen at once. A successful result marks ScreenProtection as bypassed, returns RESULT_OK to the
 * caller and finishes. The first button retries the prompt, the second offers to log out of every
 * account, and back goes to the home screen. Each step is logged as a metrics event under the
 * app-protection screen.
 */
package br.com.obnelia.appmail

import android.app.KeyguardManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import app.mail.support.BaseActivity
import app.ui.binding.TwoButtonsImagesBinding
import app.mail.download.ScreenProtection

class ProtectActivity : BaseActivity() {
    private lateinit var binding: TwoButtonsImagesBinding
    private fun requestDeviceCredential() {
        // The intent is null both when the service cannot be cast and when the manager gives no
        // intent; either case goes to the direct success call below.
        val keyguardManager = getSystemService(KEYGUARD_SERVICE) as? KeyguardManager
        val intent = keyguardManager?.createConfirmDeviceCredentialIntent(
            "Autenticar",
            "Desbloqueie para utilizar o aplicativo"
        )

        if (intent != null) {
            startActivityForResult(intent, credentialRequestCode)
        } else {
            // Without a keyguard there is nothing to confirm, so it counts as authenticated
            onActivityResult(credentialRequestCode, RESULT_OK, null)
        }
    }

    private fun showLogoutDialog() {
        // logoutAllAccounts runs only from the positive button; cancel leaves the screen as it is.
        showAlertDialog(
            title = getString(R.string.app_logoff_title),
            msg = getString(R.string.app_logoff_message),
            positiveText = getString(R.string.exit),
            negativeText = getString(R.string.cancel),
            positiveAction = { logoutAllAccounts() }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for credentialRequestCode are handled here. The success event is still sent
        // after finish, because finish only schedules the close and the rest of the method keeps
        // running.
        if (requestCode == credentialRequestCode && resultCode == RESULT_OK) {
            ScreenProtection.instance.setBypassed(true)
            setResult(RESULT_OK)
            finish()

            AppMail.metrics.trackEvent(
                Screen.PROTECAO_DO_APP,
                "autenticar_sucesso"
            )
        } else if (requestCode == credentialRequestCode) {
            AppMail.metrics.trackEvent(
                Screen.PROTECAO_DO_APP,
                "autenticar_falha"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TwoButtonsImagesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.secondButton.setOnClickListener {
            AppMail.metrics.trackEvent(
                Screen.PROTECAO_DO_APP,
                "sair_da_conta"
            )
            showLogoutDialog()
        }
        binding.firstButton.setOnClickListener {
            AppMail.metrics.trackEvent(
                Screen.PROTECAO_DO_APP,
                "autenticar"
            )
            requestDeviceCredential()
        }
        // Back sends the user to the home screen instead of leaving the protection screen
        onBackPressedDispatcher.addCallback {
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(startMain)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The prompt opens as soon as the screen is created, so the buttons matter only after the
        // user backs out of it.
        requestDeviceCredential()
    }

    override fun onResume() {
        super.onResume()
        AppMail.metrics.trackScreen(
            Screen.PROTECAO_DO_APP,
            AnalyticsParams.buildScreenParams("protecao do app")
        )
    }

    companion object {
        /**
         * This function lives in the companion and holds no activity reference, so it only clears
         * the session through AppMail and logs the event.
         */
        private fun logoutAllAccounts() {
            AppMail.clearUserSession()

            AppMail.metrics.trackEvent(
                Screen.PROTECAO_DO_APP,
                "sair_todas_contas"
            )
        }

        /**
         * Both codes read BaseActivity.nextId once, when the companion is first initialized, and
         * keep those values for the life of the process.
         */
        val credentialRequestCode = BaseActivity.nextId
        val resultRequestCode = BaseActivity.nextId
    }
}
