package app.mail.ui

import android.os.Handler
import android.view.View
import androidx.core.content.ContextCompat
import app.mail.event.NetworkStatusEvent
import app.network.NetworkService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import br.com.obnelia.appmail.R
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

/**
 * Gerencia a exibição de um Snackbar informando sobre problemas de conectividade de rede.
 *
 * Reage a eventos de mudança de conectividade via EventBus e, ao detectar perda de conexão,
 * apresenta um Snackbar com opção para tentar novamente.
 *
 * @param rootView View raiz usada para ancorar o Snackbar.
 * @param networkObserver Serviço responsável por verificar o estado da rede.
 * @param handler Handler usado para agendar verificações com delay.
 */
class NetworkStatusSnackbar (
    rootView: View?,
    private val networkObserver: NetworkService,
    private val handler: Handler
){

    companion object {
        private const val RETRY_DELAY_MS = 1000L
    }

    private val viewRef = WeakReference(rootView)
    private var snackbarRef: WeakReference<Snackbar>? = null
    private val eventBusLazy = lazy { EventBus.getDefault() }
    private val eventBus get() = eventBusLazy.value

    /**
     * Exibe o Snackbar de erro de rede com opção de tentar novamente, se ainda não estiver visível.
     */
    private fun showSnackbar() {
        // A non-null snackbarRef marks a bar as already shown, so repeated offline events do not
        // stack bars.
        if (snackbarRef != null) return

        val view = viewRef.get() ?: return
        // LENGTH_INDEFINITE keeps the bar on screen until something dismisses it.
        val snackbar = Snackbar.make(view, R.string.rede_indisponivel, Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(R.string.tentar_novamente) {
            onRetryClicked()
        }
        snackbar.setActionTextColor(ContextCompat.getColor(view.context, R.color.amarelo))
        snackbar.show()

        snackbarRef = WeakReference(snackbar)
        // Dismissal from any source clears the reference, so the next offline state can show a new
        // bar.
        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                snackbarRef = null
            }
        })
    }

    private fun onRetryClicked() {
        // Clearing the reference allows a new bar to be shown, and the tap schedules a network
        // check.
        snackbarRef = null
        scheduleStatusCheck()
    }

    private fun checkNetworkStatus() {
        handleNetworkState(networkObserver.hasActiveNetwork())
    }

    private fun dismissSnackbar() {
        snackbarRef?.get()?.dismiss()
        snackbarRef = null
    }

    private fun handleNetworkState(isConnected: Boolean) {
        if (!isConnected) {
            showSnackbar()
        } else {
            dismissSnackbar()
        }
    }

    /**
     * Agenda uma nova verificação de rede após o delay definido.
     */
    fun scheduleStatusCheck() {
        // Each call posts a new one-second check, and earlier pending checks are not removed.
        handler.postDelayed({ checkNetworkStatus() },
            RETRY_DELAY_MS
        )
    }

    /**
     * Registra o componente no EventBus para receber eventos de conectividade.
     */
    fun registerEventBus() {
        eventBus.register(this)
    }

    /**
     * Cancela o registro no EventBus.
     */
    fun unregisterEventBus() {
        eventBus.unregister(this)
    }

    /**
     * threadMode MAIN delivers the event on the main thread, where the snackbar is created and
     * dismissed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NetworkStatusEvent) {
        handleNetworkState(event.isConnected)
    }
}
