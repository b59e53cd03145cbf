/*
 * Keeps a horizontal row of filter chips, one for each search filter type, with exactly one marked
 * active, and turns the active chip plus the typed query into a SearchFilter. The chip items and
 * their adapter are created lazily on first use, and the init block builds both and activates ALL
 * before anything else runs. Chip taps arrive through onFilterSelected, which switches the active
 * chip and tells the listener. buildSearchFilter reads the active chip and the current folder to
 * decide which SearchFilter fields are filled.
 */
package app.mail.ui

import app.adapter.FilterChipAdapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.SearchFilter
import br.com.obnelia.appmail.model.helper.DateFormat
import br.com.obnelia.appmail.model.recyclerview.ItemSearchFilter
import br.com.obnelia.appmail.model.recyclerview.ItemSearchFilter.Type

import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.GregorianCalendar

class SearchFilterController(rcFilter: RecyclerView, listener: FilterSelectionListener):
    FilterChipAdapter.OnFilterSelectedListener {

    interface FilterSelectionListener {
        fun onFilterSelected(type: Type)
    }

    private val filterView: RecyclerView = rcFilter
    private val filterAdapter = lazy { createFilterAdapter() }
    private val filters = lazy { createFilters() }
    /**
     * Held weakly, so this controller does not keep the listener alive; once it is collected, chip
     * taps still switch the active chip but no callback fires.
     */
    private val listenerRef = WeakReference(listener)

    init {
        filterView.adapter = getFilterAdapter()
        filterView.layoutManager = LinearLayoutManager(rcFilter.context, LinearLayoutManager.HORIZONTAL, false)
        // Sets the only invariant findActiveType relies on, one active chip, before any caller can
        // ask for the active type.
        activateFilter(Type.ALL)
        getFilterAdapter().notifyDataSetChanged()
    }

    private fun createFilterAdapter(): FilterChipAdapter {
        return FilterChipAdapter(getFilters(), this)
    }

    private fun createFilters(): List<ItemSearchFilter> {
        return Type.values().map { ItemSearchFilter(it) }
    }

    private fun getFilterAdapter(): FilterChipAdapter {
        return filterAdapter.value
    }

    /**
     * first throws if no chip is active, which cannot happen after init because activateFilter
     * marks the chip whose type matches.
     */
    private fun findActiveType(): Type {
        return getFilters().first { it.isActive }.type
    }

    private fun getFilters(): List<ItemSearchFilter> = filters.value

    private fun activateFilter(type: Type) {
        // Assigns every chip, so the previous active chip is switched off in the same pass and
        // exactly one stays active.
        getFilters().onEach { it.isActive = it.type == type }
        getFilterAdapter().notifyDataSetChanged()
    }

    override fun onFilterSelected(type: Type) {
        // Tapping the chip that is already active does nothing, so the listener is not told and
        // the list is not redrawn.
        if (findActiveType() != type) {
            activateFilter(type)
            listenerRef.get()?.onFilterSelected(type)
        }
    }

    fun buildSearchFilter(folder: Folder, searchQuery: String?): SearchFilter? {
        val searchFilter = SearchFilter()
        // Trims the query and treats a blank one as absent: "  bob " becomes "bob", while "   " or
        // null become null.
        val query = searchQuery?.trim()?.let { if (it.isNotBlank()) it else null }
        when(findActiveType()) {
            Type.ALL -> searchFilter.query = query
            Type.FROM -> searchFilter.from = query
            Type.SUBJECT -> searchFilter.subject = query
            Type.ATTACHMENT -> {
                searchFilter.hasAttachment = true
                searchFilter.query = query
            }
            Type.LAST_MONTH -> {
                // Calendar.add clamps the day, so a date on the 31st moved back one month lands on
                // the last day of the shorter month; the result becomes the since value through
                // formatUolDate.
                val currentTime = GregorianCalendar()
                currentTime.add(Calendar.MONTH, -1)
                searchFilter.since = DateFormat().formatUolDate(currentTime)
                searchFilter.query = query
            }
            Type.LAST_THREE_MONTHS -> {
                val currentTime = GregorianCalendar()
                currentTime.add(Calendar.MONTH, -3)
                searchFilter.since = DateFormat().formatUolDate(currentTime)
                searchFilter.query = query
            }
            Type.LAST_YEAR -> {
                val currentTime = GregorianCalendar()
                currentTime.add(Calendar.YEAR, -1)
                searchFilter.since = DateFormat().formatUolDate(currentTime)
                searchFilter.query = query
            }
        }
        // Validity is checked before the folder flags below are set.
        if (!searchFilter.isValid) {
            return null
        }
         // Only the starred and unread folder types add a flag; any other folder type leaves both
         // unset.
         when (folder.getFolderType()) {
            Folder.FolderType.STARRED.value -> searchFilter.starred = true
            Folder.FolderType.UNREAD.value -> searchFilter.unread = true
        }

        return searchFilter
    }
}
