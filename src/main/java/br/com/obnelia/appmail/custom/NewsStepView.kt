/*
 * Inflates an image-and-text layout into itself and fills it once, at construction, from XML
 * attributes. The step number goes to the title text, while the title and subtitle are formatted
 * into a string resource and shown as compact HTML in the subtitle text.
 */
package br.com.obnelia.appmail.custom

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ImageTextBinding
import br.com.obnelia.appmail.R

class NewsStepView(context: Context, attrSet: AttributeSet) :
    ConstraintLayout(context, attrSet) {

    private var title = ""
    private var subtitle = ""
    private var stepNumber = 0
    val binding: ImageTextBinding = ImageTextBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    init {
        val attributes = context.obtainStyledAttributes(attrSet, R.styleable.NewsStepView)
        // Attribute indices within the styleable array
        try {
            // Each attribute falls back to its field's starting value when absent: a missing title
            // or subtitle gives an empty string and a missing number gives 0.
            title = attributes.getString(2) ?: title
            subtitle = attributes.getString(0) ?: subtitle
            stepNumber = attributes.getInt(1, stepNumber)
        } finally {
            attributes.recycle()
        }


        binding.titleText.text = stepNumber.toString()
        val template = context.getString(2132017870, title, subtitle)


        val htmlText =
            Html.fromHtml(template, Html.FROM_HTML_MODE_COMPACT)
        binding.subtitleText.text = htmlText
    }
}
