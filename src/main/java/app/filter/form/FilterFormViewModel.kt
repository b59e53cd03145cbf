/*
 * Holds the state of a filter create-or-edit form and sends its work to a repository. The setters
 * update state flows that start from the filter passed in, or from null for a new one. submit
 * checks those values and the typed text with the validator, then either emits ValidationFailed or
 * builds a FilterData and saves it. loadCurrentFilter passes the current filter id to the
 * repository's deleteFilter. Both requests share one busy flag, show Loading then Idle on
 * uiStateFlow, report results as one-shot events on eventFlow, and keep the last request for a
 * retry until it succeeds.
 */
package app.filter.form

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.filter.data.FilterRepository
import app.filter.resources.FilterMessages
import app.filter.validation.FilterValidator
import br.com.obnelia.lib.filters.data.FieldMatch
import br.com.obnelia.lib.filters.data.FilterData
import br.com.obnelia.lib.filters.data.FilterMatchType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FilterFormViewModel(
    private val repository: FilterRepository,
    val filter: FilterData?,
    private val validator: FilterValidator = FilterValidator(),
) : ViewModel() {

    /**
     * A non-null filter picks editFilter over createFilter in save and sets isEdit in SaveSuccess.
     */
    val isEditing: Boolean get() = filter != null

    /**
     * For a new filter, null is passed to from and fromBackendValue to get the starting
     * selections.
     */
    private val _fieldMatch = MutableStateFlow(FieldMatch.from(filter?.fieldMatch))
    val fieldMatchFlow = _fieldMatch.asStateFlow()

    private val _matchType = MutableStateFlow(FilterMatchType.fromBackendValue(filter?.matchType))
    val matchTypeFlow = _matchType.asStateFlow()

    private val _folderName = MutableStateFlow(filter?.folderName)
    val folderNameFlow = _folderName.asStateFlow()

    private val _uiState = MutableStateFlow<FormState>(FormState.Idle)
    val uiStateFlow = _uiState.asStateFlow()

    private val _events = MutableSharedFlow<FormEvent>()
    val eventFlow = _events.asSharedFlow()

    private val disposables = CompositeDisposable()

    /**
     * Set when save or loadFilter starts and cleared in every result callback. submit and
     * loadFilter return early while it is set, so a second tap starts no second request.
     */
    private var isBusy = false

    // Last requests, kept so that they can be retried after a failure.
    private var pendingFilter: FilterData? = null
    private var pendingName: String? = null

    sealed class FormState {
        data object Idle : FormState()
        data class Loading(val messageRes: Int) : FormState()
    }

    sealed class FormEvent {
        data class SaveSuccess(val filter: FilterData, val isEdit: Boolean) : FormEvent()
        data object SaveFailed : FormEvent()
        data class DeleteSuccess(val filterId: String) : FormEvent()
        data object DeleteFailed : FormEvent()
        data class ValidationFailed(
            val nameEmpty: Boolean,
            val fieldMatchEmpty: Boolean,
            val textMatchEmpty: Boolean,
            val folderEmpty: Boolean,
        ) : FormEvent()
    }

    fun setFieldMatch(value: FieldMatch) {
        _fieldMatch.value = value
    }

    fun setMatchType(value: FilterMatchType) {
        _matchType.value = value
    }

    fun setFolderName(folderName: String) {
        _folderName.value = folderName
    }

    fun submit(filterName: String, textMatch: String) {
        if (isBusy) return
        val result = validator.validate(
            name = filterName,
            fieldMatch = _fieldMatch.value,
            textMatch = textMatch,
            folderName = _folderName.value,
        )
        // Any empty field stops here with one flag per field, so the view can mark each field, and
        // nothing is saved.
        if (result.hasErrors) {
            emit(
                FormEvent.ValidationFailed(
                    nameEmpty = result.isNameEmpty,
                    fieldMatchEmpty = result.isFieldMatchEmpty,
                    textMatchEmpty = result.isTextMatchEmpty,
                    folderEmpty = result.isFolderEmpty,
                ),
            )
            return
        }
        // Name and text are trimmed, so "  Bills " is stored as "Bills". A new filter gets an
        // empty id, and a missing folder becomes an empty string.
        val data = FilterData(
            filter?.filterId ?: "",
            filterName.trim(),
            _fieldMatch.value.backendValue,
            textMatch.trim(),
            _folderName.value ?: "",
            _matchType.value.backendValue,
        )
        save(data)
    }

    fun loadCurrentFilter() {
        filter?.filterId?.let { loadFilter(it) }
    }

    fun retrySave() {
        pendingFilter?.let { save(it) }
    }

    fun retryLoadFilter() {
        pendingName?.let { loadFilter(it) }
    }

    /**
     * pendingFilter is set before the call, and onSaveFailed leaves it in place, so retrySave
     * resends the same data.
     */
    private fun save(data: FilterData) {
        isBusy = true
        pendingFilter = data
        _uiState.value = FormState.Loading(FilterMessages.SAVE_MESSAGE)
        val operation = if (isEditing) repository.editFilter(data) else repository.createFilter(data)
        // Work runs on the IO scheduler and callbacks on the main thread, so the flows and isBusy
        // are written only there. The disposable is kept so that onCleared can cancel it.
        disposables.add(
            operation
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onSaveSucceeded(it) },
                    { onSaveFailed(it) },
                ),
        )
    }

    private fun onSaveSucceeded(data: FilterData) {
        isBusy = false
        pendingFilter = null
        _uiState.value = FormState.Idle
        emit(FormEvent.SaveSuccess(data, isEditing))
    }

    private fun onSaveFailed(error: Throwable) {
        isBusy = false
        _uiState.value = FormState.Idle
        emit(FormEvent.SaveFailed)
    }

    /**
     * Keeps filterId for retryLoadFilter, then calls deleteFilter and emits DeleteSuccess with the
     * id that call returns, or DeleteFailed.
     */
    private fun loadFilter(filterId: String) {
        if (isBusy) return
        isBusy = true
        pendingName = filterId
        _uiState.value = FormState.Loading(FilterMessages.LOAD_MESSAGE)
        disposables.add(
            repository
                .deleteFilter(filterId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onNameLoaded(it) },
                    { onNameLoadFailed(it) },
                ),
        )
    }

    private fun onNameLoaded(filterId: String) {
        isBusy = false
        pendingName = null
        _uiState.value = FormState.Idle
        emit(FormEvent.DeleteSuccess(filterId))
    }

    private fun onNameLoadFailed(error: Throwable) {
        isBusy = false
        _uiState.value = FormState.Idle
        emit(FormEvent.DeleteFailed)
    }

    /**
     * Launched in viewModelScope because SharedFlow.emit suspends. With no replay, an event sent
     * while nothing collects eventFlow is dropped.
     */
    private fun emit(event: FormEvent) {
        viewModelScope.launch { _events.emit(event) }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels any request still running, so its callbacks do not run after the ViewModel is
        // cleared.
        disposables.dispose()
    }
}
