/*
 * Shows a given list of items in a bottom sheet dialog. Each item is handed to SheetAdapter along
 * with a close callback, so choosing an entry can close the sheet.
 */
package app.box.view

import app.mail.reading.SheetAdapter
import br.com.obnelia.appmail.model.recyclerview.SheetItem
import app.ui.binding.RecyclerListBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ItemListSheetFragment(private val items: List<SheetItem>) : BottomSheetDialogFragment() {

    /** The system's constructor when it recreates the sheet, which then closes (onCreate). */
    constructor() : this(emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated sheet has lost its items and their actions, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    private fun dismissSelf() {
        dismiss()
    }

    /**
     * Returns a fixed theme resource id for this sheet's dialog.
     */
    override fun getTheme(): Int = 2132083368

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = RecyclerListBinding.inflate(inflater).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the root that onCreateView returned, so the views already inflated there are
        // reused.
        val binding = RecyclerListBinding.bind(view)

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Passing dismissSelf lets the adapter close the sheet without holding the fragment
        // itself.
        binding.recyclerView.adapter = SheetAdapter(
            items = items,
            onClose = ::dismissSelf
        )
    }
}
