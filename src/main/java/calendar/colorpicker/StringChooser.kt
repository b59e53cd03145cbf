/*
 * Adds a radio button for each string in items to the binding's optionGroup and checks the one
 * equal to selected. A tapped string goes to the callback given through setOnItemChosen. That
 * callback is read at tap time, so it may be set after populate.
 */
package calendar.colorpicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.ui.binding.RadioButtonItemBinding
import app.ui.binding.RadioGroupBinding

class StringChooser(
    val binding: RadioGroupBinding,
    private val items: Set<String>,
    private val selected: String?
){
    private var onItemChosen: ((String) -> Unit)? = null

    fun populate(context: Context) {
        // Calling populate again appends another full set of buttons, since each one is inflated
        // straight into optionGroup.
        items.forEach { item ->
            RadioButtonItemBinding.inflate(
                LayoutInflater.from(context),
                binding.optionGroup,
                true
            ).apply {
                button.run {
                    // Each button gets a newly generated id, so no two buttons share one.
                    id = View.generateViewId()
                    text = item
                    isChecked = selected == item
                    setOnClickListener { notifyChosen(item) }
                }
            }
        }
    }

    private fun notifyChosen(item: String) {
        onItemChosen?.invoke(item)
    }

    fun setOnItemChosen(onStringItemChoose: (String) -> Unit) {
        onItemChosen = onStringItemChoose
    }
}
