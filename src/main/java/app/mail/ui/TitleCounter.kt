package app.mail.ui

import androidx.appcompat.app.ActionBar

/**
 * Gerencia o contador exibido no título (ActionBar) do aplicativo.
 *
 * Quando o contador é maior que zero, exibe o número no lugar do título padrão.
 * Ao ser zerado, restaura o título original.
 *
 * @property actionBar ActionBar onde o título será atualizado.
 * @property defaultTitle Título padrão exibido quando o contador está zerado.
 */
class TitleCounter(
    private val actionBar: ActionBar,
    private val defaultTitle: String,
) {
    private var count: Int = 0
    private var countVisible: Boolean = false

    private fun showCount() {
        if (!countVisible) countVisible = true
        updateTitle()
    }

    private fun showDefaultTitle() {
        countVisible = false
        actionBar.title = defaultTitle
    }

    private fun updateTitle() {
        actionBar.title = count.toString()
    }

    /** Reduz o valor do contador em uma unidade e atualiza o título. */
    fun decrement() {
        // There is no lower bound, and the title keeps showing the number even at zero or below.
        // Only reset restores defaultTitle.
        count--
        updateTitle()
    }

    /** Incrementa o contador e exibe a contagem se o valor for positivo. */
    fun increment() {
        // Rising to a count of zero or below leaves the title unchanged, for example when going
        // from -1 to 0.
        count++
        if (count > 0) showCount()
    }

    /** Zera o contador e restaura o título padrão. */
    fun reset() {
        count = 0
        showDefaultTitle()
    }

}
