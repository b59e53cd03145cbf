/*
 * Hosts the agenda list. The fragment inflates a bare recycler container and then hands the
 * binding, itself and the activity-scoped calendar view model to an injected presenter, which does
 * the rest of the work. The presenter is told to tear down only when the fragment itself is
 * destroyed.
 */
package calendar.agenda

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.mail.analytics.Screen
import app.ui.binding.RecyclerContainerBinding
import calendar.viewmodel.CalendarViewModel
import org.koin.android.ext.android.inject

/**
 * The SCHEDULE view mode of the calendar tab: the agenda list, run by CalendarAgendaPresenter.
 */
class AgendaFragment : Fragment() {

    /**
     * Resolved through Koin on first access, which happens in onViewCreated.
     */
    private val presenter: CalendarAgendaContract by inject()

    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: RecyclerContainerBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is not attached here, because the fragment framework adds the returned root to
        // the container itself.
        binding = RecyclerContainerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shared with CalendarFragment, which feeds the events, the search query and the dates.
        val calendarViewModel = ViewModelProvider(requireActivity()).get(CalendarViewModel::class.java)
        presenter.bind(binding, this, calendarViewModel)
    }

    fun getCurrentAnalyticsScreen(): Screen = Screen.CALENDARIO_AGENDA

    override fun onDestroy() {
        super.onDestroy()
        // Called from onDestroy rather than onDestroyView, so the presenter is released only when
        // the fragment goes away, not each time its view does.
        presenter.onDestroy()
    }
}
