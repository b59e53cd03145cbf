/*
 * Lets the user pick one of four mail-list sort orders from a bottom sheet. newInstance stores the
 * current option's name in the arguments, attaches the listener through a weak reference and shows
 * the sheet. onViewCreated reads that name back and checks the radio button in the matching row.
 * It then wires every row so that a tap reports its option and closes the sheet. The listener is
 * not kept in the arguments, so a recreated sheet has an empty reference and a tap only closes it.
 */
package app.box.view

import app.ui.binding.SortOrderBinding
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import br.com.obnelia.appmail.model.MailListSortOptionData
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.lang.ref.WeakReference

class SortOrderSheetFragment : BottomSheetDialogFragment() {

    /**
     * RECENTS_FIRST carries null, so its getSortOption() returns null; the other three carry a
     * field name and a flag.
     */
    enum class SortOption(private val sortOption: MailListSortOptionData?) {
        RECENTS_FIRST(null),
        OLDER_FIRST(MailListSortOptionData("date", false)),
        A_Z(MailListSortOptionData("subject", false)),
        Z_A(MailListSortOptionData("subject", true));

        fun getSortOption() = sortOption
    }

    fun interface OnOrderSelectedListener {
        fun onOrderSelected(option: SortOption)
    }

    private lateinit var binding: SortOrderBinding

    private lateinit var selectedOption: SortOption

    /**
     * Held weakly so the sheet does not keep the listener alive. It starts empty, so get() returns
     * null until newInstance sets it.
     */
    private var listenerRef: WeakReference<OnOrderSelectedListener> = WeakReference(null)

    override fun getTheme(): Int = 2132083073

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout = SortOrderBinding.inflate(layoutInflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = SortOrderBinding.bind(view)

        val options = mapOf(
            SortOption.RECENTS_FIRST to binding.recentsFirstOption,
            SortOption.OLDER_FIRST to binding.olderFirstOption,
            SortOption.A_Z to binding.aToZOption,
            SortOption.Z_A to binding.zToAOption
        )

        // A sheet without arguments, or without this key, falls back to RECENTS_FIRST.
        val selectedOptionString = arguments?.getString(PARAM_OPTION_SELECTED)
            ?: SortOption.RECENTS_FIRST.name
        // valueOf throws on any name that matches no constant, such as "NEWEST"; the catch then
        // falls back to RECENTS_FIRST.
        try {
            selectedOption = SortOption.valueOf(selectedOptionString)
        } catch (e: Throwable) {
            Log.e("onViewCreated", "Error to parse option on set order fragment", e)
            selectedOption = SortOption.RECENTS_FIRST
        }

        binding.closeButton.setOnClickListener(::onCloseClicked)

        // Only the selected row's radio button is set checked here; the other rows keep whatever
        // state the layout gives them.
        for ((option, container) in options) {
            if (option == selectedOption) {
                // Searches the row's view tree for the tagged button; if none is found, the safe
                // call skips it.
                container.findViewWithTag<RadioButton>(TAG_RADIO_BUTTON)?.isChecked = true
            }

            // Tapping any row, including the one already selected, reports that option and closes
            // the sheet.
            container.setOnClickListener {
                selectOption(option)
            }
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun selectOption(option: SortOption) {
        // With no listener, or one that has been collected, the tap only dismisses the sheet.
        listenerRef.get()?.onOrderSelected(option)
        dismiss()
    }

    companion object {

        private const val TAG_RADIO_BUTTON = "radioButton"

        private const val PARAM_OPTION_SELECTED = "param_option_selected"

        fun newInstance(
            fragmentManager: FragmentManager,
            selectedOption: SortOption,
            listener: OnOrderSelectedListener?
        ): SortOrderSheetFragment {
            val fragment = SortOrderSheetFragment()

            val bundle = Bundle().apply {
                putString(PARAM_OPTION_SELECTED, selectedOption.name)
            }

            fragment.arguments = bundle

            fragment.listenerRef = WeakReference(listener)
            fragment.show(fragmentManager, "SetOrderBottomSheetFragment")

            return fragment
        }
    }
}
