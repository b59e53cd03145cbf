/*
 * Flags a mail as an invoice when its subject or body contains a payment-related keyword. A single
 * shared instance is exposed through getInstance.
 */
package app.invoice.pdf

import app.mail.log.Logger
import br.com.obnelia.appmail.model.Mail
import kotlin.text.RegexOption

class InvoiceMailDetector private constructor() {

    private val keywords = listOf(
        "fatura",
        "boleto",
        "bloqueto",
        "pagamento",
        "pagar",
        "pague",
        "conta",
        "recibo",
        "vencimento",
    )

    fun isInvoice(mail: Mail): Boolean {
        val body = mail.body
        val subject = mail.subject

        // A keyword counts at the start of any line or after a space; the trailing .* means
        // "faturamento" matches as well. any() stops at the first keyword that hits.
        val kRegex = keywords.any { keywords ->
            Regex(
                pattern = ".*((^$keywords)|( $keywords)).*",
                setOf(
                    RegexOption.IGNORE_CASE,
                    RegexOption.MULTILINE,
                    RegexOption.DOT_MATCHES_ALL,
                )
            ).let { regex ->
                regex.matches(subject) || regex.matches(body)
            }
        }
        if (kRegex) {
            Logger.instance.debug("isMailInvoice", "Mail of uid [${mail.uid}] is a invoice mail")
        }
        return kRegex
    }

    companion object {
        /**
         * lazy is synchronized by default, so concurrent first calls still share one instance.
         */
        private val instanceLazy = lazy { createInstance() }

        private fun createInstance(): InvoiceMailDetector = InvoiceMailDetector()

        fun getInstance() = instanceLazy.value
    }

}
