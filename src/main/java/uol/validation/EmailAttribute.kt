/*
 * Adds a uol-email format check to string values by passing their text to EmailValidator. A value
 * that fails is logged at debug level and reported with the invalidUOLEmail message. That key has
 * to match the one put by registerMessages.
 */
package uol.validation

import com.github.fge.jackson.NodeType
import com.github.fge.jsonschema.core.report.ProcessingReport
import com.github.fge.jsonschema.format.AbstractFormatAttribute
import com.github.fge.jsonschema.processors.data.FullData
import app.mail.log.Logger

class EmailAttribute private constructor() : AbstractFormatAttribute("uol-email", NodeType.STRING) {

    fun registerMessages(bld: com.github.fge.msgsimple.source.MapMessageSource.Builder) {
        bld.put("invalidUOLEmail", "value is not a valid email")
    }

    override fun validate(report: ProcessingReport, bundle: com.github.fge.msgsimple.bundle.MessageBundle, data: FullData) {
        val dataText = data.instance

        val text = dataText.node.asText()

        if (!EmailValidator.isValidEmail(text)) {
            Logger.instance.debug("EMAIL", text)

            val msg = newMsg(data, bundle, "invalidUOLEmail")
                    .put("value", text)
            report.error(msg)
        }
    }

    companion object {
        val instance = EmailAttribute()
    }

}
