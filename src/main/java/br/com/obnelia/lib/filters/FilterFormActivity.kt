/*
 * Presents a form for creating or editing a filter: name and match text are typed into text
 * fields, while the matched field, the match type and the target folder are picked from dialogs.
 * The filter read from the intent extra is passed to FilterFormViewModel, which holds the current
 * selections and exposes them as flows. While the activity is started it collects those flows and
 * mirrors them into the layout, and it sends user input back through the view model's setters and
 * submit. Save and delete outcomes arrive as FormEvent values. Successes are posted on the default
 * EventBus as FilterEvent and close the screen, while failures open a retry dialog.
 */
package br.com.obnelia.lib.filters

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import br.com.obnelia.lib.filters.data.FieldMatch
import br.com.obnelia.lib.filters.data.FilterData
import br.com.obnelia.lib.filters.data.FilterMatchType
import br.com.obnelia.lib.filters.data.event.FilterEvent
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.radiobutton.MaterialRadioButton
import app.binding.DetailFormBinding
import app.binding.OptionsBinding
import app.filter.ui.FolderPicker
import kotlinx.coroutines.launch
import app.filter.metrics.FilterMetrics
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import res.R
import app.filter.form.FilterFormViewModel
import app.filter.form.FilterFormViewModel.FormEvent
import app.filter.form.FilterFormViewModel.FormState

internal class FilterFormActivity : AppCompatActivity() {

    private lateinit var binding: DetailFormBinding

    /**
     * The lookup waits until first access, by which point the activity has its intent. The safe
     * cast yields null when the extra is missing or holds another type.
     */
    private val filterDataLazy = lazy {
        intent.getSerializableExtra("extra_filter_data") as? FilterData
    }
    private val filterData: FilterData? get() = filterDataLazy.value

    /**
     * The view model is created on first access, which happens in onCreate through bindFilterData,
     * and it receives filterData (possibly null) as its parameter.
     */
    private val viewModel: FilterFormViewModel by viewModel { parametersOf(filterData) }

    /**
     * Only showErrorDialog assigns this field, so onDestroy and dismissDialog act only on the
     * loading dialog; confirm and option dialogs are never stored here.
     */
    private var dialog: AlertDialog? = null

    /**
     * Resolved from Koin in onCreate with this activity as its parameter, before any listener can
     * call showFolderChooser.
     */
    private lateinit var chooseFolderAdapter: FolderPicker
    private lateinit var metricsService: FilterMetrics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        chooseFolderAdapter = get { parametersOf(this) }
        metricsService = get()
        binding = DetailFormBinding.inflate(layoutInflater)

        setContentView(binding.root)
        setSupportActionBar(binding.appBar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Saved values are written into the inputs before setupListeners attaches the
        // TextWatchers, so loading an existing filter does not run those watchers.
        bindFilterData()
        setupListeners()
        observeState()
        // Focus starts on the name field with the cursor at the end of any loaded name.
        focusAndShowKeyboard(binding.nameInput)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_filter_form, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Delete is offered only while editing an existing filter.
        menu?.findItem(R.id.action_delete)?.isVisible = viewModel.isEditing
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }

            R.id.action_save -> {
                // The metrics event is tracked before submit, so it is recorded whether or not
                // validation later fails.
                val titleEvent = if (viewModel.isEditing) R.string.metrics_edit_filter else R.string.metrics_create_filter
                metricsService.trackEvent(getString(titleEvent))
                // A null text becomes an empty string, so the view model always receives non-null
                // values; missing fields come back as FormEvent.ValidationFailed.
                val filterName = binding.nameInput.text?.toString().orEmpty()
                val emailValue = binding.emailInput.text?.toString().orEmpty()

                viewModel.submit(filterName = filterName, textMatch = emailValue)
                true
            }

            R.id.action_delete -> {
                confirmDelete()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        // Dismissing the loading dialog here keeps its window from outliving the activity.
        dialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Each row opens its own editor. The four labels that showValidationErrors reveals forward
     * their taps through animatePress, which also performs the row's click. For example, tapping
     * errorText animates rowFifth, and its click then runs onFolderClick and opens the folder
     * picker.
     */
    private fun setupListeners() = with(binding) {
        rowFirst.setOnClickListener { onFilterNameEditClick(it) }
        rowThird.setOnClickListener { onTextMatchEditClick(it) }
        rowSecond.setOnClickListener { onFieldMatchClick(it) }
        rowFourth.setOnClickListener { onMatchTypeClick(it) }
        rowFifth.setOnClickListener { onFolderClick(it) }
        nameLayout.setOnClickListener { onFilterNameRowClick(it) }
        captionText.setOnClickListener { onFieldMatchRowClick(it) }
        errorText.setOnClickListener { onFolderRowClick(it) }
        hintText.setOnClickListener { onTextMatchRowClick(it) }
        emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any non-empty text hides the hint, but clearing the field does not bring it
                // back; only showValidationErrors makes it visible again.
                if (s?.isNotEmpty() == true) hintText.visibility = View.GONE
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        nameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Same rule as above for the name label: typing hides it, and only a failed
                // validation shows it again.
                if (s?.isNotEmpty() == true) nameLayout.visibility = View.GONE
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    private fun observeState() {
        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and restarts on return. Each
            // flow gets its own child coroutine so that one collect does not hold up the others.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiStateFlow.collect { state ->
                        when (state) {
                            is FormState.Loading -> showErrorDialog(state.messageRes)
                            is FormState.Idle -> dismissDialog()
                        }
                    }
                }
                launch {
                    viewModel.eventFlow.collect { event ->
                        handleEvent(event)
                    }
                }
                launch {
                    viewModel.fieldMatchFlow.collect { fieldMatch ->
                        binding.labelText.text = getFieldMatchLabel(fieldMatch)
                        // The field-match label is hidden on every emission, including the first
                        // one received when collection starts.
                        binding.captionText.visibility = View.GONE
                    }
                }
                launch {
                    viewModel.matchTypeFlow.collect { matchType ->
                        binding.linkText.text = getMatchTypeLabel(matchType)
                    }
                }
                launch {
                    viewModel.folderNameFlow.collect { folderName ->
                        binding.counterText.text = folderName.orEmpty()
                        if (!folderName.isNullOrEmpty()) {
                            binding.errorText.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    private fun bindFilterData() {
        supportActionBar?.setTitle(if (viewModel.isEditing) R.string.edit_filter_title else R.string.new_filter_title)
        // When there is no filter, as for a new one, both inputs stay empty.
        viewModel.filter?.let { filter ->
            binding.nameInput.setText(filter.name)
            binding.emailInput.setText(filter.textMatch)

        }
    }

    private fun onFilterNameEditClick(view: View?) {
        focusAndShowKeyboard(binding.nameInput)
    }

    private fun onFilterNameRowClick(view: View?) {
        binding.rowFirst.animatePress()
    }

    private fun onTextMatchEditClick(view: View?) {
        focusAndShowKeyboard(binding.emailInput)
    }

    private fun onFieldMatchRowClick(view: View?) {
        binding.rowSecond.animatePress()
    }

    private fun onFieldMatchClick(view: View?) {
        showFieldMatchChooser()
    }

    private fun onFolderClick(view: View?) {
        showFolderChooser()
    }

    private fun onTextMatchRowClick(view: View?) {
        binding.rowThird.animatePress()
    }

    private fun onMatchTypeClick(view: View?) {
        showMatchTypeChooser()
    }

    private fun onFolderRowClick(view: View?) {
        binding.rowFifth.animatePress()
    }

    // Shows the pressed state with the ripple centred, then performs the row's click.
    private fun View.animatePress() {
        drawableHotspotChanged(width / 2f, height / 2f)
        isPressed = true
        // Resetting the pressed state is posted, so the highlight lasts one tap timeout, while
        // performClick runs at once.
        postDelayed({ isPressed = false }, ViewConfiguration.getTapTimeout().toLong())
        performClick()
    }

    private fun confirmDelete() {
        showConfirmDialog(
            title = R.string.delete_filter_title,
            message = R.string.delete_filter_message,
            confirmText = R.string.delete_filter_confirm,
            confirmColor = R.color.dialog_button_accent
        ) {
            // Tracking happens before the view model call. showConfirmDialog dismisses the dialog
            // only after this block returns.
            metricsService.trackEvent(getString(R.string.metrics_delete_filter))
            viewModel.loadCurrentFilter()
        }
    }

    private fun showFieldMatchChooser() {
        val options = listOf(
            Option(FieldMatch.SUBJECT, getFieldMatchLabel(FieldMatch.SUBJECT)),
            Option(FieldMatch.FROM, getFieldMatchLabel(FieldMatch.FROM)),
            Option(FieldMatch.TO, getFieldMatchLabel(FieldMatch.TO)),
            Option(FieldMatch.CC, getFieldMatchLabel(FieldMatch.CC))
        )

        // indexOfFirst gives -1 when the current value is not among the options, and
        // coerceAtLeast(0) then pre-checks the first option. For example, CC gives 3, while a
        // value not in the list gives 0.
        val selectedIndex = options.indexOfFirst { it.value == viewModel.fieldMatchFlow.value }

        showOptionsDialog(
            titleRes = R.string.field_match_title,
            options = options,
            selectedIndex = selectedIndex.coerceAtLeast(0)
        ) { selected ->
            viewModel.setFieldMatch(selected)
        }
    }

    private fun showMatchTypeChooser() {
        val options = listOf(
            Option(FilterMatchType.CONTAINS, getMatchTypeLabel(FilterMatchType.CONTAINS)),
            Option(FilterMatchType.NOT_CONTAINS, getMatchTypeLabel(FilterMatchType.NOT_CONTAINS))
        )

        // Same fallback as above: CONTAINS gives 0, NOT_CONTAINS gives 1, and anything else is
        // shown as option 0.
        val selectedIndex = options.indexOfFirst { it.value == viewModel.matchTypeFlow.value }

        showOptionsDialog(
            titleRes = R.string.match_type_title,
            options = options,
            selectedIndex = selectedIndex.coerceAtLeast(0)
        ) { selected ->
            viewModel.setMatchType(selected)
        }
    }

    private fun focusAndShowKeyboard(editText: EditText) {
        editText.requestFocus()
        // Moves the cursor to the end of the text; a null text places it at 0.
        editText.setSelection(editText.text?.length ?: 0)
        val imm = getInputMethodManager()
        // SHOW_IMPLICIT only requests the keyboard, and the call is skipped if the service lookup
        // fails the cast.
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun getFieldMatchLabel(fieldMatch: FieldMatch): String = getString(
        when (fieldMatch) {
            FieldMatch.SUBJECT -> R.string.field_match_subject
            FieldMatch.FROM -> R.string.field_match_from
            FieldMatch.TO -> R.string.field_match_to
            FieldMatch.CC -> R.string.field_match_cc
        }
    )

    private fun getMatchTypeLabel(matchType: FilterMatchType): String = getString(
        when (matchType) {
            FilterMatchType.CONTAINS -> R.string.match_type_contains
            FilterMatchType.NOT_CONTAINS -> R.string.match_type_not_contains
        }
    )

    private fun showFolderChooser() {
        // A null result, where no folder was picked, leaves the current selection unchanged.
        chooseFolderAdapter.pickFolder { folderName: String? ->
            if (folderName != null) {
                viewModel.setFolderName(folderName)
            }
        }
    }

    private fun handleEvent(event: FormEvent) {
        // Successes close the activity once they are posted. Failures keep it open and offer a
        // retry bound to the matching view model method: SaveFailed uses retrySave, and
        // DeleteFailed uses retryLoadFilter.
        when (event) {
            is FormEvent.ValidationFailed -> showValidationErrors(event)
            is FormEvent.SaveSuccess -> emitSaveEvent(event)
            is FormEvent.SaveFailed -> showRetryDialog(R.string.save_filter_error, viewModel::retrySave)
            is FormEvent.DeleteSuccess -> emitRemoveEvent(event)
            is FormEvent.DeleteFailed -> showRetryDialog(R.string.delete_filter_error, viewModel::retryLoadFilter)
        }
    }

    private fun showValidationErrors(event: FormEvent.ValidationFailed) {
        // Only flagged labels are turned visible, and none are hidden here. Labels are hidden
        // again by the text watchers or the flow collectors above.
        if (event.nameEmpty) binding.nameLayout.visibility = View.VISIBLE
        if (event.fieldMatchEmpty) binding.captionText.visibility = View.VISIBLE
        if (event.folderEmpty) binding.errorText.visibility = View.VISIBLE
        if (event.textMatchEmpty) binding.hintText.visibility = View.VISIBLE
    }

    private fun emitSaveEvent(event: FormEvent.SaveSuccess) {
        // The isEdit flag picks Edited or Added. The event is posted before finish so it goes out
        // while the activity still exists.
        val filterEvent = if (event.isEdit) FilterEvent.Edited(event.filter) else FilterEvent.Added(event.filter)
        EventBus.getDefault().post(filterEvent)
        finish()
    }

    private fun emitRemoveEvent(event: FormEvent.DeleteSuccess) {
        EventBus.getDefault().post(FilterEvent.Removed(event.filterId))
        finish()
    }

    private fun showErrorDialog(messageRes: Int) {
        // A dialog already on screen is kept as is, so a second Loading state with a different
        // message does not update the text.
        if (dialog?.isShowing == true) return

        val dialogView = layoutInflater.inflate(R.layout.dialog_loading, null)
        dialogView.findViewById<TextView>(R.id.loading_message).setText(messageRes)

        val alertDialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        // Showing is skipped when the activity is going away, but the dialog is still stored so
        // that dismissDialog can clear it.
        if (!isFinishing && !isDestroyed) {
            alertDialog.show()
        }

        dialog = alertDialog
    }

    private fun showConfirmDialog(
        title: Int,
        message: Int,
        confirmText: Int,
        confirmColor: Int,
        cancelColor: Int = R.color.dialog_button,
        cancelText: Int = R.string.dialog_cancel,
        onConfirm: () -> Unit,
    ) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_confirm, null)
        // Each call builds a new dialog that is not kept in the dialog field, so onDestroy does
        // not dismiss it.
        val alertDialog = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
            .setView(dialogView)
            .create()

        dialogView.findViewById<TextView>(R.id.dialog_title).setText(title)
        dialogView.findViewById<TextView>(R.id.dialog_message).setText(message)

        dialogView.findViewById<MaterialButton>(R.id.dialog_cancel_button).apply {
            setText(cancelText)
            setTextColor(ContextCompat.getColor(this@FilterFormActivity, cancelColor))
            setOnClickListener { alertDialog.dismiss() }
        }

        dialogView.findViewById<MaterialButton>(R.id.dialog_confirm_button).apply {
            setText(confirmText)
            setTextColor(ContextCompat.getColor(this@FilterFormActivity, confirmColor))
            setOnClickListener {
                // The callback runs before dismissal, so anything it starts sees the dialog still
                // attached.
                onConfirm()
                alertDialog.dismiss()
            }
        }

        alertDialog.show()
    }

    private fun showRetryDialog(messageRes: Int, onRetry: () -> Unit) {
        // Retry takes the neutral colour and cancel takes the accent colour, the reverse of the
        // delete confirmation. Cancel only dismisses the dialog.
        showConfirmDialog(
            title = R.string.error_title,
            message = messageRes,
            confirmText = R.string.dialog_retry,
            confirmColor = R.color.dialog_button,
            cancelText = R.string.dialog_cancel,
            cancelColor = R.color.dialog_button_accent,
            onConfirm = onRetry
        )
    }

    private fun <T> showOptionsDialog(titleRes: Int, options: List<Option<T>>, selectedIndex: Int, onOptionSelected: (T) -> Unit) {
        // The dialog is created before the buttons are added so each click lambda can capture it
        // and dismiss it. Buttons are added in list order, and only the one at selectedIndex
        // starts checked.
        val dialogBinding = OptionsBinding.inflate(layoutInflater)
        dialogBinding.titleText.setText(titleRes)
        dialogBinding.optionGroup.removeAllViews()
        val alertDialog = createOptionsDialog(dialogBinding)


        // Only buttons after the first get a top margin, which spaces the options without padding
        // above the first.
        options.forEachIndexed { index, option ->
            dialogBinding.optionGroup.addView(
                createOptionButton(
                    label = option.label,
                    isChecked = index == selectedIndex,
                    addTopMargin = index > 0
                ) {
                    // Choosing an option reports its value and closes the dialog. The close button
                    // only dismisses, leaving the selection unchanged.
                    onOptionSelected(option.value)
                    alertDialog.dismiss()
                }
            )
        }

        dialogBinding.actionButton.setOnClickListener { alertDialog.dismiss() }

        alertDialog.show()
    }

    private fun createOptionButton(
        label: String,
        isChecked: Boolean,
        addTopMargin: Boolean,
        onClick: () -> Unit,
    ): MaterialRadioButton =
        MaterialRadioButton(this)
            .apply {
                configureRadioButton(label, isChecked, createOptionLayoutParams(addTopMargin), onClick)
            }

    private fun MaterialRadioButton.configureRadioButton(
        label: String,
        isChecked: Boolean,
        layoutParams: RadioGroup.LayoutParams,
        onClick: () -> Unit,
    ) {
        // A generated id lets the RadioGroup track which button is checked, so checking one
        // unchecks the others.
        id = View.generateViewId()
        text = label
        this.isChecked = isChecked
        this.layoutParams = layoutParams
        setTextColor(ContextCompat.getColor(this@FilterFormActivity, R.color.option_text))
        // getDimension already returns pixels, so the size is applied as PX to avoid a second
        // scaling.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.option_text_size))
        setPaddingRelative(resources.getDimensionPixelSize(R.dimen.option_padding_start), 0, 0, 0)
        buttonTintList = ContextCompat.getColorStateList(this@FilterFormActivity, R.color.option_tint)
        setOnClickListener { onClick() }
    }

    private fun createOptionLayoutParams(addTopMargin: Boolean): RadioGroup.LayoutParams =
        RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.MATCH_PARENT,
            RadioGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            if (addTopMargin) topMargin = resources.getDimensionPixelSize(R.dimen.option_spacing)
        }

    private fun createOptionsDialog(dialogBinding: OptionsBinding): AlertDialog =
        MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
            .setView(dialogBinding.root)
            .create()

    private fun dismissDialog() {
        dialog?.dismiss()
        // Clearing the reference matters because showErrorDialog checks only isShowing. A later
        // Loading state therefore builds a fresh dialog with its own message.
        dialog = null
    }

    private fun getInputMethodManager(): InputMethodManager? =
        getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager

    /**
     * Pairs a chooser's value with its display label. showOptionsDialog shows the label and hands
     * the value back.
     */
    private data class Option<T>(
        val value: T,
        val label: String,
    )
}
