/*
 * Binds a CalendarPreferenceItem to a settings row with a title, optional content text and an
 * optional switch. Toggles write the new state into the item and tell the listener. Row taps
 * report the bound position.
 */
package app.mail.list

import android.view.View
import android.widget.CompoundButton
import app.calendarprefs.CalendarPreferenceItem
import app.ui.binding.SwitchSettingsBinding2
import app.ui.list.CalendarItemListener
import java.lang.ref.WeakReference

open class MailItemViewHolder(private val binding: SwitchSettingsBinding2) :
    BindableViewHolder(binding.root) {

    override fun bind(
        position: Int,
        listener: WeakReference<CalendarItemListener>,
        item: CalendarPreferenceItem
    ) {
        binding.subtitle.text = item.title
        binding.title.apply {
            // A null content hides this view, so a recycled row never shows text left over from an
            // earlier item.
            if (item.content == null) {
                visibility = View.GONE
            } else {
                item.content?.let { text = it }
                visibility = View.VISIBLE
            }
        }

        binding.toggle.apply {
            if (item.alarmEnabled == null) {
                // A no-op listener replaces any handler from a previously bound item, so changes
                // to a hidden toggle reach no item.
                setOnCheckedChangeListener { button, checked -> ignoreChecked(button, checked) }
                visibility = View.GONE
            } else {
                // The listener is cleared before isChecked is set, because a programmatic change
                // of checked state would otherwise fire the handler bound for the previous item.
                setOnCheckedChangeListener(null)
                item.alarmEnabled?.let { alarmEnabled -> isChecked = alarmEnabled }
                setOnCheckedChangeListener { button, checked ->
                    onSwitchChecked(item, listener, position, button, checked)
                }
                visibility = View.VISIBLE
            }
        }
        binding.content.setOnClickListener { view ->
            onButtonClicked(listener, position, view)
        }
    }

    private fun ignoreChecked(button: CompoundButton, checked: Boolean) {
        // Changes are ignored while the toggle is hidden
    }

    private fun onSwitchChecked(
        item: CalendarPreferenceItem,
        listener: WeakReference<CalendarItemListener>,
        position: Int,
        button: CompoundButton,
        checked: Boolean
    ) {
        // The new state is written into the item so a later rebind shows it. The position is the
        // one captured at bind time, and a collected listener makes the call a no-op.
        item.alarmEnabled = checked
        listener.get()?.onAlarmToggled(position)
    }

    private fun onButtonClicked(listener: WeakReference<CalendarItemListener>,
                                position: Int,
                                view: View) {
        listener.get()?.onItemClicked(position)
    }
}
