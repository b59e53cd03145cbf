/*
 * A single day cell in the date navigator: a FrameLayout that inflates its own layout, takes
 * optional month and day labels from XML attributes, and restyles itself on selection. setDayValue
 * stores the date and writes the day number, showing the short month name only on the first day of
 * a month. setSelected switches between the tinted selected style and the today or default style.
 * Both styles read dateRef and customSelectedColor, so set those before changing selection.
 */
package br.com.obnelia.appmail.weekview.customview.navigator

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import br.com.obnelia.appmail.R
import app.weekview.binding.CellNavigatorDayBinding
import utils.DateUtils2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CellNavigatorDayView(
    context: Context,
    attributeSet: AttributeSet
) : FrameLayout(context, attributeSet) {

    /**
     * Passing true attaches the inflated layout as a child of this FrameLayout.
     */
    private val binding = CellNavigatorDayBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The month abbreviation always uses pt-BR, whatever the device locale, and setDayValue
     * lowercases it.
     */
    private val dayFormat = SimpleDateFormat("MMM", Locale("pt", "BR"))

    /**
     * This defaults to the moment of construction, so until setDayValue runs, applyTodayStyle
     * treats the cell as today.
     */
    var dateRef: Date = Date()
    var customSelectedColor: Int? = null

    init {
        val typedArray = context.theme.obtainStyledAttributes(
            attributeSet,
            R.styleable.CellNavigatorDayView,
            0, 0
        )

        try {
            binding.monthText.text = typedArray.getString(R.styleable.CellNavigatorDayView_monthLabel)
            binding.dayText.text = typedArray.getString(R.styleable.CellNavigatorDayView_dayLabel)
            // This runs before any setDayValue call, while dateRef is still the construction time,
            // so every new cell starts in the today style.
            applyTodayStyle()
        } finally {
            // Recycling inside finally returns the TypedArray even if reading a label or styling
            // throws.
            typedArray.recycle()
        }
    }

    private fun applySelectedStyle() {
        val drawable = ContextCompat.getDrawable(context, R.drawable.cell_background)
        // With no customSelectedColor, the plain cell_background is used untinted.
        customSelectedColor?.let { color ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable!!.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
            } else {
                drawable!!.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }
        }
        binding.background.background = drawable
        binding.dayText.setTextColor(ContextCompat.getColor(context, R.color.selected_text))
    }

    private fun applyTodayStyle() {
        // Today is decided by comparing DateUtils2.dayIndex values, not exact timestamps.
        if (DateUtils2.dayIndex(dateRef) == DateUtils2.dayIndex(Date())) {
            binding.background.setBackgroundResource(R.drawable.cell_background)
            binding.dayText.setTextColor(ContextCompat.getColor(context, R.color.today_text))
        } else {
            binding.background.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    android.R.color.transparent
                )
            )
            binding.dayText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.default_text
                )
            )
        }
    }

    /**
     * This throws NumberFormatException if dayText is not an integer, for example a non-numeric
     * dayLabel set from XML before setDayValue.
     */
    fun getDayValue(): Int = binding.dayText.text.toString().toInt()

    fun setDayValue(calendar: Calendar) {
        this.dateRef = calendar.time
        val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        binding.weekdayText.apply {
            // On day 1 the month label is shown. On any other day it is GONE, so it takes no
            // layout space.
            if (dayOfMonth == 1) {
                text = dayFormat.format(calendar.time).lowercase()
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        binding.dayText.text = dayOfMonth.toString()
    }

    /**
     * The listener goes to the binding root, the background and the month label instead of to this
     * view through super.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        binding.root.setOnClickListener(listener)
        binding.background.setOnClickListener(listener)
        binding.monthText.setOnClickListener(listener)
    }

    override fun setSelected(isSelected: Boolean) {
        super.setSelected(isSelected)
        // Deselecting falls back to applyTodayStyle, so a deselected cell for today keeps the
        // today look.
        if (isSelected) applySelectedStyle()
        else applyTodayStyle()
    }

}
