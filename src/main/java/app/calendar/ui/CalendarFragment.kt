/*
 * Hosts the calendar screen. It loads the user's info and calendar config in the background,
 * requests the event list, and feeds the results into a CalendarViewModel scoped to the activity.
 * LiveData observers on that view model drive the CalendarView date, the collapsible firstPanel,
 * the view-mode fragments swapped by CalendarFragmentNavigator, and one-shot navigation to the
 * create and detail activities. Search, menu items, the FAB and EventBus events all act by writing
 * to the view model or the navigator, while thirdPanel marks loading and secondPanel an error.
 * Binding and view models exist only from onViewCreated on, but EventBus registration spans
 * onAttach to onDetach.
 */
package app.calendar.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import app.calendar.animation.HeightAnimator
import app.calendar.event.CalendarConfigChangedEvent
import app.calendar.event.CalendarEventAddedEvent
import app.calendar.event.CalendarEventRemovedEvent
import app.calendar.event.CalendarEventUpdatedEvent
import app.calendar.util.calendarOf
import app.calendar4.CalendarConfigManager
import app.calendar4.CalendarViewModePreferences
import app.calendar5.CalendarStateViewModel
import app.di.DiContainer
import app.mail.analytics.ActionType
import app.mail.analytics.Screen
import app.mail.log.AppLog
import io.reactivex.rxjava3.schedulers.Schedulers
import app.ui.binding.CalendarPanelsBinding
import app.ui.search.SearchViewStyler
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.features.calendar.config.CalendarConfigActivity
import br.com.obnelia.appmail.features.calendar.create.CalendarAddEventActivity
import br.com.obnelia.appmail.features.calendar.data.CalendarViewMode
import br.com.obnelia.appmail.features.calendar.detail.CalendarDetailEventActivity
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.calendar.CalendarUserInfo
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarListEventsRequest
import calendar.viewmodel.CalendarViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.miguelcatalan.materialsearchview.MaterialSearchView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import java.util.Date
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import br.com.obnelia.appmail.R

/**
 * Acts as the listener for the event-list requests it enqueues, answered through onListSuccess or
 * onListError, and as the navigation listener of its own CalendarFragmentNavigator.
 */
class CalendarFragment : BaseFragment(), CalendarListEventsRequest.Listener,
    CalendarFragmentNavigator.NavigationListener {

    /**
     * Assigned in onViewCreated by binding the view that onCreateView returned, and every panel
     * update goes through it.
     */
    lateinit var binding: CalendarPanelsBinding

    /**
     * Resolved from DiContainer on first access, not at construction, and read for the current
     * config when opening settings and for the Today action.
     */
    private val calendarService: CalendarConfigManager by lazy {
        DiContainer.of(this).get(CalendarConfigManager::class, null, null)
    }

    private val filterService: CalendarViewModePreferences by lazy {
        DiContainer.of(this).get(CalendarViewModePreferences::class, null, null)
    }

    /**
     * Same type as calendarService but looked up separately, and it supplies the user info and
     * config sources that loadUserAndConfig zips.
     */
    private val accountService: CalendarConfigManager by lazy {
        DiContainer.of(this).get(CalendarConfigManager::class, null, null)
    }
    /**
     * Both view models come from the activity's ViewModelProvider, so they outlive this fragment's
     * view. All three are set in onViewCreated.
     */
    private lateinit var calendarViewModel: CalendarViewModel
    private lateinit var weekNavigatorViewModel: CalendarStateViewModel
    private lateinit var viewModeNavigator: CalendarFragmentNavigator

    /**
     * Null until the host calls setupSearchView, and onCreateOptionsMenu then attaches it to the
     * search menu item.
     */
    private var searchView: MaterialSearchView? = null

    /**
     * Holds the user/config load subscriptions and is cleared in onDestroy.
     */
    private val disposables = CompositeDisposable()
    /**
     * Animates firstPanel's height once attached in bindObservers. Its isExpanded state is what
     * the drawerOpen observer and the collapse menu item compare against.
     */
    private val weekToggle = HeightAnimator()

    /**
     * Needs binding and calendarViewModel set, so onViewCreated calls it after both. The observers
     * use viewLifecycleOwner, so they stop with the view and are added again when it is recreated.
     */
    private fun bindObservers() {
        binding.calendar.setOnDateChangeListener { view, year, month, dayOfMonth ->
            onDateChanged(view, year, month, dayOfMonth)
        }

        calendarViewModel.drawerOpen.observe(viewLifecycleOwner) { drawerOpen ->
            syncWeekToggle(drawerOpen)
        }

        weekToggle.attach(binding.firstPanel)

        calendarViewModel.endDate.observe(viewLifecycleOwner) { date ->
            applyDateToCalendar(date)
        }

    }

    /**
     * CalendarView reports the month 0-based, the same convention as Calendar.MONTH, so it is set
     * unchanged: picking 5 March gives month 2.
     */
    private fun onDateChanged(view: CalendarView, year: Int, month: Int, dayOfMonth: Int) {
        // Fields not set here keep whatever calendarOf() starts with.
        calendarOf().apply {
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
            set(Calendar.YEAR, year)
            calendarViewModel.setPickedDate(time)
        }
    }

    /**
     * Because toggle flips the state, it is called only on a mismatch. With drawerOpen true and
     * the panel collapsed it toggles once, and a repeated true then does nothing.
     */
    private fun syncWeekToggle(b: Boolean?) {
        if (weekToggle.isExpanded != b) {
            weekToggle.toggle()
        }
    }

    private fun applyDateToCalendar(date: Date) {
        binding.calendar.date = date.time
    }

    private fun observeNavigationEvents() {
        calendarViewModel.selectedEvent.observe(viewLifecycleOwner) { selectedEvent ->
            handleNavigationEvent(selectedEvent)
        }
    }

    /**
     * Treats selectedEvent as a one-shot request: with an event present it opens the detail
     * screen, otherwise the create screen for dateRef.
     */
    private fun handleNavigationEvent(selectedEvent: CalendarViewModel.SelectedEvent?) {

        if (selectedEvent == null) {
            return
        }

        // Cleared before navigating so the value is not delivered again when a new view observes
        // the LiveData. Setting it here re-enters this observer with null, which the check above
        // ignores.
        calendarViewModel.selectedEvent.value = null

        if (selectedEvent.event != null) {
            openEventDetail(selectedEvent.dateRef, selectedEvent.event)
        } else {
            openCreateEvent(selectedEvent.dateRef)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        calendarViewModel = ViewModelProvider(requireActivity()).get(CalendarViewModel::class.java)
        // Stores the resolved disabled-weekday color int into count.
        weekNavigatorViewModel =
            ViewModelProvider(requireActivity()).get(CalendarStateViewModel::class.java).apply {
                count = ContextCompat.getColor(requireActivity(), R.color.week_day_disabled_color)
            }

        // Shown until the title LiveData emits.
        setActionBarTitle(getString(R.string.calendar_default_title))

        calendarViewModel.title.observe(viewLifecycleOwner) { title ->
            setActionBarTitle(title!!)
        }

        // The activity-scoped view model survives view recreation, so events and query are reset
        // here before any observer is attached.
        calendarViewModel.setEvents(emptyList())
        calendarViewModel.setSearchQuery("")

        // Swaps view-mode fragments into R.id.pager, using the fragment manager passed at each
        // call, and reports navigation back to this fragment.
        viewModeNavigator = CalendarFragmentNavigator(
            R.id.pager, calendarViewModel,
            this
        )

        // Must run before bindObservers and loadUserAndConfig, which read binding, because
        // showLoading runs as soon as the load subscribes.
        binding = CalendarPanelsBinding.bind(view).apply {
            header.action.setOnClickListener(::onRefreshClick)
        }

        observeNavigationEvents()
        bindObservers()
        loadUserAndConfig()

        // Initial flag, which onPrepareOptionsMenu later replaces with true or false depending on
        // the view mode.
        weekNavigatorViewModel.postFlag(true)

        // Each emission rebuilds the navigator stack through applyViewMode, and onListSuccess sets
        // this after every list load.
        calendarViewModel.viewMode.observe(viewLifecycleOwner) { viewMode ->
            applyViewMode(viewMode!!)
        }

        calendarViewModel.zoomTo.observe(viewLifecycleOwner) { zoomTo ->
            onZoomRequested(zoomTo)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_home, menu)

        val searchItem = menu?.findItem(R.id.menu_home_item_search)
        // Does nothing if setupSearchView has not run yet.
        searchView?.setMenuItem(searchItem)
    }

    override fun setProgressVisible(visible: Boolean) {
        AppLog.d("onViewCreated", "calling loading on calendar view mode navigator")
        // thirdPanel serves as the loading indicator throughout this class, and secondPanel as the
        // error state.
        binding.thirdPanel.isVisible = visible
    }

    fun refreshViewMode() {
        viewModeNavigator.pop(childFragmentManager)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered here and unregistered in onDetach, so bus events arrive for the whole
        // attached period, including while no view exists.
        EventBus.getDefault().register(this)
        setHasOptionsMenu(true)
    }

    override fun getCurrentAnalyticsScreen(): Screen {
        // Any other mode, or no mode yet, is reported as the agenda screen.
        return when (calendarViewModel.viewMode.value) {
            CalendarViewMode.DAY_VIEW -> Screen.CALENDARIO_VISAO_DIARIA
            CalendarViewMode.WEEK_VIEW -> Screen.CALENDARIO_SEMANA
            CalendarViewMode.MONTH_VIEW -> Screen.CALENDARIO_MES
            else -> Screen.CALENDARIO_AGENDA
        }
    }

    fun hasMultipleCalendars(): Boolean {
        // A null dayCount counts as 0, so back navigation does nothing until the view model has
        // posted a count above 1.
        return (calendarViewModel.dayCount.value ?: 0) > 1
    }

    // BoxActivity's back handling: only a fragment with a view can navigate back.
    fun isViewCreated(): Boolean = view != null && ::viewModeNavigator.isInitialized

    // Back pops the view mode stack, like the back menu item.
    fun navigateBack() {
        if (hasMultipleCalendars()) {
            viewModeNavigator.pop(childFragmentManager)
        }
    }

    fun showMenu() {
        activity?.invalidateOptionsMenu()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This local binding only inflates, and the field is set in onViewCreated by binding the
        // same root view.
        val binding = CalendarPanelsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // clear disposes pending loads and leaves the composite usable, whereas dispose would
        // reject later adds.
        disposables.clear()
    }

    override fun setupSearchView(searchView: MaterialSearchView) {
        this.searchView = searchView

        searchView.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // Whitespace-only input becomes an empty query.
                calendarViewModel.setSearchQuery(newText.trim())
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Submit is consumed with no extra action, since filtering already follows each
                // change.
                return true
            }
        })

        searchView.setOnSearchViewListener(object : MaterialSearchView.SearchViewListener {
            override fun onSearchViewShown() {
                AppMail.metrics.trackEvent(
                    Screen.CALENDARIO_AGENDA, "calendario_buscar_eventos"
                )

                // Closing the drawer fires the drawerOpen observer, which collapses firstPanel if
                // it is expanded.
                calendarViewModel.setDrawerOpen(false)

                // Pushed here and popped in onSearchViewClosed, so search runs in the schedule
                // list and closing it returns to the previous mode.
                viewModeNavigator.push(CalendarViewMode.SCHEDULE, childFragmentManager)

                // Re-applies the current endDate as the picked date, and is skipped when endDate
                // has no value.
                calendarViewModel.endDate.value?.also {
                    calendarViewModel.setPickedDate(it, false)
                }
            }

            override fun onSearchViewClosed() {
                viewModeNavigator.pop(childFragmentManager)

                calendarViewModel.setSearchQuery("")
            }
        })

        val context = searchView.context
        val searchViewStyler = SearchViewStyler(context)
        searchViewStyler.styleMaterialSearchView(
            searchView, context.getString(R.string.calendar_search_hint)
        )
    }

    override fun openCalendarConfig() {
        // currentConfig can be null, and then nothing opens.
        val config = calendarService.currentConfig()

        config?.let {
            val intent = Intent(context, CalendarConfigActivity::class.java)
            intent.putExtra("calendar_config_param", config)
            startActivity(intent)
        }
    }

    override fun onDetach() {
        super.onDetach()

        EventBus.getDefault().unregister(this)
    }

    /**
     * Same panel state as showError: the error panel is shown and loading is hidden.
     */
    override fun onListError(error: Error) {
        binding.secondPanel.visibility = View.VISIBLE
        binding.thirdPanel.visibility = View.GONE
    }

    override fun onListSuccess(events: List<CalendarEvent>) {

        calendarViewModel.selectedEvent.value = null

        // Keeps the mode already chosen and falls back to the stored preference only when none is
        // set. setViewMode feeds the viewMode observer, which resets the navigator before the
        // events are set.
        val viewMode = calendarViewModel.viewMode.value ?: filterService.get()

        calendarViewModel.setViewMode(viewMode)

        binding.thirdPanel.visibility = View.GONE
        calendarViewModel.setEvents(events)
    }

    /**
     * ThreadMode.MAIN delivers on the main thread whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeEvent(busEvent: CalendarEventAddedEvent) {
        calendarViewModel.addEvent(busEvent.event)
    }

    override fun onFragmentChanged() {
        activity?.invalidateOptionsMenu()
    }

    override fun setupFab(fab: FloatingActionButton) {
        fab.setImageResource(R.drawable.ic_label_add_white)
        fab.setOnClickListener(::onFabClick)
    }

    override fun onMenuItemSelected(item: MenuItem) {
        when (item.itemId) {

            // Toggles the panel, then posts the inverse of its new state, so a panel that is
            // expanded after the toggle posts false.
            R.id.menu_calendar_projectBarCollapse -> {

                weekToggle.toggle()

                weekNavigatorViewModel.postFlag(!weekToggle.isExpanded)
            }

            R.id.menu_calendar_todayDate -> {

                AppMail.metrics.trackEvent(
                    getCurrentAnalyticsScreen(), "calendario_agenda_hoje",
                    ActionType.ACAO_USUARIO
                )

                // Start of today
                calendarOf().apply {
                    set(Calendar.HOUR, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.AM_PM, Calendar.AM)
                    // HOUR is the 12-hour field, so 0 with AM_PM AM means 00:00. At 15:42:10 this
                    // yields 00:00:00 of the same day, though milliseconds are left as they were.
                    calendarViewModel.setPickedDate(time)
                }

                // The selected date comes from calendarOf with the current config, which may be
                // null, and its time is not truncated like the picked date above.
                calendarOf(calendarService.currentConfig()).apply {
                    calendarViewModel.setSelectedDate(time)
                }

            }

            R.id.menu_calendar_back -> {

                if (hasMultipleCalendars()) {
                    viewModeNavigator.pop(childFragmentManager)
                }
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // Menus without the collapse item skip all view-mode handling.
        val item = menu.findItem(R.id.menu_calendar_projectBarCollapse) ?: return

        AppLog.d("onPrepareOptionsMenu", "viewMode=${viewModeNavigator.viewMode?.name}")

        // Uses the navigator's current mode, or the stored preference when it has none.
        when (viewModeNavigator.viewMode ?: filterService.get()) {

            // Month and week both hide the collapse item and close the drawer, and only month
            // posts false.
            CalendarViewMode.MONTH_VIEW -> {
                item.isVisible = false

                calendarViewModel.setDrawerOpen(false)

                weekNavigatorViewModel.postFlag(false)
            }

            CalendarViewMode.WEEK_VIEW -> {
                item.isVisible = false

                calendarViewModel.setDrawerOpen(false)

                weekNavigatorViewModel.postFlag(true)
            }

            else -> {
                item.isVisible = true

                weekNavigatorViewModel.postFlag(true)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeEvent(busEvent: CalendarEventUpdatedEvent) {
        calendarViewModel.replaceEvent(busEvent.event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeEvent(busEvent: CalendarEventRemovedEvent) {
        calendarViewModel.removeEvent(busEvent.event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeEvent(busEvent: CalendarConfigChangedEvent) {
        val info = calendarViewModel.calendarInfo.value

        info?.let {
            binding.thirdPanel.visibility = View.VISIBLE

            // Shows loading, switches the view model to the new config and requests events again,
            // answered through onListSuccess or onListError. Nothing happens if no calendar info
            // is loaded yet.
            calendarViewModel.selectCalendar(info.name, busEvent.config)

            CalendarListEventsRequest(busEvent.config, info.name, this).enqueue()
        }
    }

    private fun onFabClick(view: View) {

        // Ignored while loading is visible.
        if (binding.thirdPanel.visibility == View.VISIBLE) {
            return
        }

        // Creating an event needs loaded calendar info, and without it a toast is shown instead.
        if (calendarViewModel.calendarInfo.value != null) {
            openCreateEvent(calendarViewModel.displayDate())
        } else {
            Toast.makeText(context, R.string.calendar_error_no_data, Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun onRefreshClick(view: View) {
        // Each refresh adds a new subscription to disposables.
        loadUserAndConfig()
    }

    private fun onZoomRequested(zoomTo: CalendarViewModel.ZoomTo) {

        // A request without dateRef is ignored.
        val dateRef = zoomTo.dateRef ?: return

        AppLog.d("onViewCreated", "zoom to dateRef=${zoomTo.dateRef}")

        calendarViewModel.setPickedDate(dateRef, false)
        calendarViewModel.setDrawerOpen(false)

        // Pushed rather than reset, so back pops to the previous mode.
        viewModeNavigator.push(CalendarViewMode.DAY_VIEW, childFragmentManager)

        calendarViewModel.setSelectedDate(dateRef)
        // Called only after the day view is pushed and the date is selected.
        calendarViewModel.resetZoom()
    }

    private fun applyViewMode(viewMode: CalendarViewMode) {
        val screen = viewMode.name

        AppLog.d("searchView", "Setting calendar view mode to: $screen")

        // reset replaces the stack with this mode, unlike the push used by search and zoom.
        viewModeNavigator.reset(viewMode, childFragmentManager)

        // Re-applies startDate as the picked date when it has a value.
        calendarViewModel.startDate.value?.also {
            calendarViewModel.setPickedDate(it, false)
        }
    }

    private fun openCreateEvent(dateRef: Date?) {

        // A null dateRef is logged as the button source, and any date as the list source.
        val source = if (dateRef == null) {
            "calendario_criar_evento_botao"
        } else {
            "calendario_criar_evento_lista"
        }

        AppMail.metrics.trackEvent(
            getCurrentAnalyticsScreen(), source, ActionType.ACAO_USUARIO
        )

        val context = this.context
        val info = calendarViewModel.calendarInfo.value
        val calendar = info?.name
        val calendarConfig = info?.config

        val intent = Intent(context, CalendarAddEventActivity::class.java)

        // The calendar name and config may be null when no info is loaded.
        intent.putExtra("create_calendar_event_param_calendar", calendar)
        intent.putExtra("create_calendar_event_param_config", calendarConfig)

        // The date extra is added only when present, so the receiving screen can tell when it is
        // absent.
        if (dateRef != null) {
            intent.putExtra("create_calendar_event_param_date_ref", dateRef)
        }

        startActivity(intent)
    }

    private fun openEventDetail(dateRef: Date?, event: CalendarEvent) {

        // Returns without navigating when the fragment is not attached.
        val context = this.context ?: return
        val info = calendarViewModel.calendarInfo.value
        val calendar = info?.name
        val calendarConfig = info?.config

        val intent = Intent(context, CalendarDetailEventActivity::class.java)

        // Reuses the create-screen extra keys for calendar, config and date.
        intent.putExtra("create_calendar_event_param_calendar", calendar)
        intent.putExtra("create_calendar_event_param_config", calendarConfig)
        intent.putExtra("detail_calendar_event_param_event", event)

        if (dateRef != null) {
            intent.putExtra("create_calendar_event_param_date_ref", dateRef)
        }

        AppMail.metrics.trackEvent(
            getCurrentAnalyticsScreen(), "calendario_abrir_evento", ActionType.ACAO_USUARIO
        )

        startActivity(intent)
    }

    // Loads user info and calendar config together, then requests the event list
    private fun loadUserAndConfig() {
        val userInfo = accountService.userInfo()
        val config = accountService.config()
        // zipWith pairs the two results through createInfoPair and fails if either source fails.
        // subscribeOn runs the sources on the IO scheduler, and observeOn moves applyUserInfo and
        // showError to the main thread. doOnSubscribe sits below subscribeOn, so showLoading runs
        // on the calling thread, here the main thread.
        userInfo.zipWith(config, ::createInfoPair)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnSubscribe(::showLoading).subscribe(::applyUserInfo, ::showError)
            .also(disposables::add)
    }

    private fun createInfoPair(
        info: CalendarUserInfo,
        config: CalendarConfig
    ): Pair<CalendarUserInfo, CalendarConfig> {
        return Pair(info, config)
    }

    private fun showLoading(d: Disposable) {
        binding.secondPanel.isVisible = false
        binding.thirdPanel.isVisible = true
    }

    /**
     * Loading stays visible until the enqueued list request answers through onListSuccess or
     * onListError.
     */
    private fun applyUserInfo(result: Pair<CalendarUserInfo, CalendarConfig>) {
        val info = result.first

        calendarViewModel.selectUserCalendar(info, result.second)
        calendarOf(result.second).time.also { time ->
            calendarViewModel.setSelectedDate(time)
        }
        // Requests the user's default calendar from the loaded info.
        CalendarListEventsRequest(result.second, info.defaultCalendar, this).enqueue()
    }

    private fun showError(e: Throwable) {
        binding.secondPanel.visibility = View.VISIBLE
        binding.thirdPanel.visibility = View.GONE
    }

    /**
     * Acts only when the host is an AppCompatActivity with a support action bar, and clears the
     * subtitle on every title change.
     */
    private fun setActionBarTitle(s: String) {
        activity
            .let { it as? AppCompatActivity }
            ?.supportActionBar
            ?.let {
                it.title = s
            }

        activity
            .let { it as? AppCompatActivity }
            ?.supportActionBar
            ?.let {
                it.subtitle = ""
            }
    }
}
