/*
 * Colors the first case-insensitive, literal occurrence of a search query in a TextView's text, or
 * sets the plain text when the query is blank. highlightQuery gets its regex from buildPattern and
 * marks the match with a foreground color span.
 */
package app.adapter

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.obnelia.appmail.R
import java.util.regex.Pattern

class SearchHighlighter {
    fun highlightQuery(textView: TextView, originalText: String, searchQuery: String) {
        if (searchQuery.trim().isBlank()) {
            textView.setText(originalText, TextView.BufferType.NORMAL)
        } else {
            var bufferType = TextView.BufferType.NORMAL
            var spannedText: CharSequence = originalText

            val spannableBuilder = SpannableStringBuilder()

            val textSpannable = SpannableString(originalText)

            val pattern = buildPattern(searchQuery)
            val matcher = pattern.matcher(originalText)

            if (matcher.find()) {
                // buildPattern wraps the query in one group, so groupCount() is 1 and the loop
                // runs once with index 0, the whole match. Only the first match found is colored,
                // because find is called once.
                for (index in 0 until matcher.groupCount()) {

                    val color = ContextCompat.getColor(textView.context, R.color.azul_links)
                    textSpannable.setSpan(ForegroundColorSpan(color), matcher.start(index),
                        matcher.end(index), 0)
                    spannableBuilder.append(textSpannable)
                }
                bufferType = TextView.BufferType.SPANNABLE
                // With no match, the original string is shown with the NORMAL buffer type.
                spannedText = spannableBuilder
            }

            textView.setText(spannedText, bufferType)
        }
    }

    private fun buildPattern(searchQuery: String): Pattern {
        // The query is matched literally and case-insensitively, wrapped in one group
        val string = "(${Pattern.quote(searchQuery)})"

        return Pattern.compile(string, Pattern.CASE_INSENSITIVE)
    }
}
