package br.com.obnelia.appmail

import app.account.AccountManager
import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import analytics.trackEvent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.mail.support.BaseActivity
import br.com.obnelia.appmail.manager.html.HtmlManager
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.MimeTypeMail
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOMailSignatureRequest
import app.ui.binding.AppBarToolbarBinding
import events.SignatureUpdateEvent
import compose.webview.CallResult
import compose.webview.FormatValue
import compose.webview.JsBridge
import compose.webview.WebViewEditor
import app.calendar.util.observeKeyboardVisibility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import app.mail.log.AppLog
import app.oauth.webview.EditorReadyClient
import kotlin.math.abs

/**
 * # SignatureActivity
 *
 * Edição da assinatura de email de uma conta, usando uma WebView como editor.
 *
 * ## Responsabilidades
 *
 * - Carregar a assinatura local da conta na WebView
 * - Importar assinatura do servidor (UOMailSignatureRequest)
 * - Salvar a assinatura editada na conta e notificar via EventBus
 * - Ajustar o scroll quando a altura da WebView muda (teclado)
 */
class SignatureActivity : BaseActivity(), UOMailSignatureRequest.Listener,
    JsBridge.FormatListener, EditorReadyClient.EditorReadyListener {

    /**
     * Conta para editar assinatura
     * Recebida via Intent no onCreate()
     */
    lateinit var account: Account

    /**
     * ViewBinding
     */
    private lateinit var binding: AppBarToolbarBinding

    /**
     * Altura anterior do conteúdo da WebView (para detectar mudanças)
     * Usado por updateKeyboardScroll()
     */
    private var lastHeight: Int? = null

    /**
     * Cliente para detectar quando WebView está pronta
     */
    private val webViewClient = EditorReadyClient(this)

    /**
     * Bridge para comunicação JavaScript ↔ Kotlin
     */
    private val jsBridge = JsBridge(this)



    // -----------------------------------------------------------------------------------------
    // region - Lifecycle
    // -----------------------------------------------------------------------------------------

    override fun onResume() {
        super.onResume()
        val analyticsParams = AnalyticsParams.buildScreenParams("configuracao assinatura")

        AppMail.metrics.trackScreen(Screen.CONFIGURACAO_ASSINATURA, analyticsParams)
    }


    /**
     * # onCreate() - Inicialização da Activity
     *
     * ## Fluxo de carregamento
     *
     * 1. Inicializa toolbar e UI
     * 2. Recupera extra "account" (Account object via Intent)
     * 3. Busca assinatura local do email específico via AccountManager.getSignature(email)
     * 4. Configura a WebView e o JS Bridge ("BridgeJSAndroid")
     * 5. Carrega a assinatura em HTML via HtmlManager.writeSignature
     *
     * @param savedInstanceState Estado anterior
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AppBarToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        setTitle(R.string.option_config_signature)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The extra must be a Serializable Account. If it is missing or of another type, this cast
        // throws and the activity fails before any view is set up. Everything below relies on
        // account being set here.
        account = intent.getSerializableExtra("account") as Account

        /**
         * Recupera a assinatura local do email específico
         */
        val signature = AccountManager.getSignature(account.email)

        val webView = binding.includedToolbar.webView

        webView.configureScrolling()

        // The client is set before the HTML is loaded so onEditorReady reports on this load.
        webView.setWebViewClient(webViewClient)
        // The page script reaches jsBridge under this exact name, so renaming one side breaks the
        // JavaScript-to-Kotlin callbacks.
        webView.addJavascriptInterface(jsBridge, "BridgeJSAndroid")

        val htmlSignature = HtmlManager.instance.writeSignature(
            signature, getString(R.string.push_notification_icon_name)
        )
        // writeSignature can return null, and the editor then starts empty instead of failing.
        webView.loadHtmlData(htmlSignature ?: "", MimeTypeMail.HTML.value)

        binding.includedToolbar.header.importText.setOnClickListener { importSignature() }

        /**
         * Observa mudanças no estado do teclado e faz o scroll dos itens
         * que ficam atrás do teclado
         */
        binding.includedToolbar.scrollView.observeKeyboardVisibility { visible, offset ->
            binding.includedToolbar.webView.computeKeyboardScrollOffset(
                binding.includedToolbar.scrollView,
                offset,
                visible
            )?.let { scrollOffset ->
                binding.includedToolbar.scrollView.scrollBy(0, scrollOffset.toInt())
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_signature, menu)
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.save_new_signature -> {
                saveSignature()
                return true
            }
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                return true
            }
            else -> return false
        }
    }

    // endregion


    // -----------------------------------------------------------------------------------------
    // region - WebView callbacks
    // -----------------------------------------------------------------------------------------

    override fun onEditorReady(isReady: Boolean) {
        // Only failure is handled here. Acknowledging the dialog closes the screen without saving.
        if (!isReady) {
            showAlertDialog(
                title = getString(R.string.alert_without_connection_title),
                msg = getString(R.string.alert_without_connection_message),
                positiveText = getString(R.string.alert_ok),
                positiveAction = { finish() }
            )
        }
    }


    /**
     * Callback quando altura da WebView muda
     * Indica que teclado apareceu ou desapareceu
     */
    override fun onHeightChanged(keyboardAppeared: Boolean) {
        updateKeyboardScroll(keyboardAppeared)
    }

    override fun onFormatsChanged(activeFormats: List<FormatValue>) {
    }

    // endregion


    /**
     * Importa a assinatura do servidor
     */
    private fun importSignature() {
        AppMail.metrics.trackEvent(Screen.CONFIGURACAO_ASSINATURA, "importar_assinatura")
        // The loading dialog is dismissed in both onMailSignatureSuccess and onMailSignatureError.
        showLoadingDialog("Carregando assinatura")
        cancelRequests()
        val request = UOMailSignatureRequest(account.email, this)
        request.enqueue()
    }

    override fun onMailSignatureSuccess(signature: String) {
        dismissLoading()
        showToast(getString(R.string.application_signature_imported))
        val bodyHtml = HtmlManager.instance.writeSignature(
            signature, getString(R.string.push_notification_icon_name)
        )
        // The imported signature replaces all editor content. Unsaved edits are lost, and nothing
        // is persisted until the save menu item is used.
        binding.includedToolbar.webView.loadHtmlData(data = bodyHtml ?: "", mimeType = MimeTypeMail.HTML.value)
    }

    override fun onMailSignatureError(error: Error) {
        dismissLoading()
        showToast(getString(R.string.application_signature_import_error_message))
    }


    private fun saveSignature() {
        AppMail.metrics.trackEvent(Screen.CONFIGURACAO_ASSINATURA, "salvar_assinatura")
        // Runs on Main because it reads the WebView and then shows a toast or dialog.
        GlobalScope.launch(context = Dispatchers.Main, block = {
            when (val result = WebViewEditor(binding.includedToolbar.webView).getHtml()) {
                is CallResult.SuccessResult -> {
                    // Any result other than SuccessResult, such as an error or no content, shows
                    // the empty-signature dialog and keeps the screen open.
                    finishWithSignature(result.data as String)
                }
                else -> {
                    AppLog.warning("Signature", "Not save because is null")
                    showAlertDialog(
                        getString(R.string.application_alert_title),
                        getString(R.string.application_signature_empty_message),
                        positiveText = getString(R.string.alert_ok),
                    )
                }
            }
        })
    }

    private fun finishWithSignature(signature: String) {
        AppLog.warn("SIGNATURE", signature)
        // The signature is persisted before the event is posted, so subscribers that read
        // AccountManager see the new value.
        AccountManager.setSignature(account.email, signature)
        EventBus.getDefault().post(SignatureUpdateEvent())
        showToast(getString(R.string.application_signature_message_updated_success))
        finish()
    }



    /**
     * Verifica se a altura do webview mudou e atualiza a scrollView
     * Chamado no onHeightChanged()
     */
    private fun updateKeyboardScroll(keyboardAppeared: Boolean) {
        // The first call only records a height. Later calls scroll only when keyboardAppeared is
        // true. Otherwise they just update lastHeight.
        val currentHeight = binding.includedToolbar.webView.measuredHeight

        if (lastHeight != null) {
            if (keyboardAppeared) {
                val difference = (currentHeight - lastHeight!!)
                val scroll = binding.includedToolbar.scrollView.scrollY

                // Growth always scrolls down by the difference. Shrinking scrolls up only if it
                // stays below the current scrollY, so the view never scrolls past the top. For
                // example, 800 to 1000 scrolls down 200. 1000 to 900 with scrollY 300 scrolls up
                // 100, but with scrollY 50 it does not scroll. A difference of 0 does nothing.
                if (difference > 0 || difference < 0 && abs(difference) < scroll) {
                    // Posted so the scroll happens after the pending layout pass.
                    binding.includedToolbar.webView.post {
                        binding.includedToolbar.scrollView.scrollBy(0, difference)
                    }
                }
            }
        }

        lastHeight = binding.includedToolbar.webView.height
    }

}
