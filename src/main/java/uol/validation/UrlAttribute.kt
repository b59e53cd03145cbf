/*
 * Adds a uol-url format check to string values. A value passes when java.net.URL accepts its text.
 * A MalformedURLException, for example from text with no scheme or an unknown protocol, reports
 * the invalidUOLUrl message with the value.
 */
package uol.validation

import com.github.fge.jackson.NodeType
import com.github.fge.jsonschema.core.report.ProcessingReport
import com.github.fge.jsonschema.format.AbstractFormatAttribute
import com.github.fge.jsonschema.processors.data.FullData
import java.net.MalformedURLException
import java.net.URL

class UrlAttribute private constructor() : AbstractFormatAttribute("uol-url", NodeType.STRING) {

    fun registerMessages(bld: com.github.fge.msgsimple.source.MapMessageSource.Builder) {
        bld.put("invalidUOLUrl", "value is not a valid Acme URL")
    }

    override fun validate(report: ProcessingReport, bundle: com.github.fge.msgsimple.bundle.MessageBundle, data: FullData) {
        val dataText = data.instance

        val text = dataText.node.asText()
        try {
            URL(text)
        } catch (e: MalformedURLException) {
            val msg = newMsg(data, bundle, "invalidUOLUrl")
                    .put("value", text)
            report.error(msg)
        }

    }

    companion object {
        /**
         * The constructor is private, so this instance is the one that buildFactory registers and
         * that supplies the message.
         */
        val instance = UrlAttribute()
    }

}
