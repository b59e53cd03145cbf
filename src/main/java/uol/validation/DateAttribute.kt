/*
 * Adds a uol-date format check to number and integer values. Each value's text must parse as
 * yyyyMMddHHmmss with lenient parsing off. On a parse failure it reports the invalidUOLDate
 * message with the offending value.
 */
package uol.validation

import com.github.fge.jackson.NodeType
import com.github.fge.jsonschema.core.report.ProcessingReport
import com.github.fge.jsonschema.format.AbstractFormatAttribute
import com.github.fge.jsonschema.processors.data.FullData
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class DateAttribute private constructor() : AbstractFormatAttribute("uol-date", NodeType.NUMBER, NodeType.INTEGER) {

    fun registerMessages(bld: com.github.fge.msgsimple.source.MapMessageSource.Builder) {
        bld.put("invalidUOLDate", "value is not a valid Acme Date")
    }

    override fun validate(report: ProcessingReport, bundle: com.github.fge.msgsimple.bundle.MessageBundle, data: FullData) {
        val dataText = data.instance

        val text = dataText.node.asText()
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. With
        // lenient parsing off, out-of-range fields such as month 13 are rejected instead of being
        // rolled into the next year.
        val formatter = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        formatter.isLenient = false

        try {
            formatter.parse(text)
        } catch (e: ParseException) {
            val msg = newMsg(data, bundle, "invalidUOLDate")
                    .put("value", text)
            report.error(msg)
        }

    }

    companion object {
        /**
         * The constructor is private, so this shared instance is the one that buildFactory
         * registers and whose messages it adds.
         */
        val instance = DateAttribute()
    }

}
