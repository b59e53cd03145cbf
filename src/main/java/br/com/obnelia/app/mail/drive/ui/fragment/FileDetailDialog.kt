/*
 * Shows a file's name and size in a dialog and lets the user attach or preview it, while a
 * FileActionViewModel decides each step. The file given to the constructor is handed to the view
 * model when the view is created. Clicks on the inner views turn into view model calls or a
 * dismissal. The view model's state flow then picks which of four inner views is shown. A Result
 * state closes the dialog and passes the file and action to the listener from setListener, which
 * also hears every dismissal. While no listener is set, results are dropped.
 */
package br.com.obnelia.app.mail.drive.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import br.com.obnelia.app.mail.drive.data.FileData
import br.com.obnelia.app.mail.drive.ui.customview.CompromisedFileView
import br.com.obnelia.app.mail.drive.ui.customview.FileDetailView
import databinding.FileDetailDialogBinding
import app.util.formatSize
import kotlinx.coroutines.launch
import br.com.obnelia.appmail.R
import app.drive.browser.FileAction
import app.drive.browser.FileActionViewModel
import app.drive.browser.FileActionViewModel.ViewState

/**
 * The file lives only in this instance, not in the fragment arguments, so a recreated dialog has
 * no real file to show.
 */
class FileDetailDialog(
    private val fileData: FileData
) : DialogFragment() {

    /** The system's constructor when it recreates the dialog, which then closes (onCreate). */
    constructor() : this(FileData(0, "", null, "", 0, null, ""))

    /**
     * onAction gets the file and the action the view model settled on, and onDismiss is called on
     * every dismissal, including the one made before onAction.
     */
    interface FileActionListener {
        fun onAction(fileData: FileData, action: FileAction)
        fun onDismiss()
    }

    /**
     * This view model is scoped to this fragment through viewModels(), so it lives only as long as
     * this fragment instance.
     */
    private val fileViewModel: FileActionViewModel by viewModels()
    private lateinit var binding: FileDetailDialogBinding
    private var listener: FileActionListener? = null

    init {
        // Back presses and outside touches do not close the dialog, so it closes only through its
        // buttons or the states handled below.
        isCancelable = false
    }

    override fun getTheme(): Int = R.style.FileDetailDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated dialog has lost its file and listener, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The transparent window background lets the layout's own background show, and the same
        // style also supplies the window animations.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setWindowAnimations(R.style.FileDetailDialog)
        // Passing the same flag as both value and mask turns on hardware acceleration for this
        // window only.
        dialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        return dialog
    }

    /**
     * The binding made here is used only for its root, and onViewCreated binds that same view
     * again to keep a reference.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ConstraintLayout = FileDetailDialogBinding.inflate(inflater).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FileDetailDialogBinding.bind(view)
        // This runs before bindListeners, so the view model already has the file when its state
        // and LiveData are first observed.
        fileViewModel.setFile(fileData)
        bindListeners()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss()
    }

    fun setListener(listener: FileActionListener) {
        this.listener = listener
    }

    private fun bindListeners() {
        with(binding) {
            detailView.setOnActionListener { handleDetailAction(it) }
            analyzeView.setOnActionListener { onFirstActionClicked() }
            analyzeView.setOnHiddenListener { onSecondActionClicked() }
            preventCancelView.setOnCancelListener { onCancelClicked() }
            preventCancelView.setOnConfirmListener { onPreviewClicked() }
            compromisedView.setOnSecondaryClickListener { onRetryClicked() }
            compromisedView.setOnPrimaryClickListener { onDismissClicked() }

            viewLifecycleOwner.lifecycleScope.launch {
                // Collection follows the view lifecycle and pauses below STARTED, so views are not
                // updated while the dialog is stopped.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    fileViewModel.getState().collect { state ->
                        when (state) {
                            is ViewState.AnalyzeFile -> {
                                detailView.hideAnimated()
                                preventCancelView.hide()
                                compromisedView.hide()
                                // The warning flag falls back to false when its LiveData has no
                                // value yet.
                                analyzeView.show(
                                    fileViewModel.getWarningVisible().value ?: false,
                                    fileViewModel.getFileData().value
                                )
                            }
                            is ViewState.PreventCancel -> {
                                detailView.hideAnimated()
                                analyzeView.hide()
                                compromisedView.hide()
                                preventCancelView.show()
                            }
                            is ViewState.WarningPreview -> {
                                // The view is bound before it is shown, so it appears with its
                                // filename and status. The PREVIEW and ATTACH branches differ only
                                // in the style they pass.
                                compromisedView.bind(state.filename, CompromisedFileView.Style.PREVIEW, state.fileStatus)
                                detailView.hideAnimated()
                                analyzeView.hide()
                                preventCancelView.hide()
                                compromisedView.show()
                            }
                            is ViewState.WarningAttachment -> {
                                compromisedView.bind(state.filename, CompromisedFileView.Style.ATTACH, state.fileStatus)
                                detailView.hideAnimated()
                                analyzeView.hide()
                                preventCancelView.hide()
                                compromisedView.show()
                            }
                            is ViewState.FileDetail -> {
                                // Unlike the other branches, this one leaves compromisedView as it
                                // is.
                                preventCancelView.hide()
                                analyzeView.hide()
                                detailView.showAnimated()
                            }
                            is ViewState.Result -> {
                                dismiss()
                                listener?.onAction(state.file, state.action)
                            }
                            else -> { dismiss() }
                        }
                    }
                }
            }

            // Only a true value plays analyzeView's completion animation, and false changes
            // nothing.
            fileViewModel.getWarningVisible().observe(viewLifecycleOwner) { toggleLoading(it) }
            fileViewModel.getFileData().observe(viewLifecycleOwner) { it?.let(::showFileInfo) }
        }
    }

    private fun showFileInfo(data: FileData) {
        binding.detailView.bind(data.name, data.sizeBytes)
    }

    private fun handleDetailAction(action: FileDetailView.Action?) {
        // An oversized file sends any non-null action to the file_too_large screen, with the
        // formatted limit under max_file_size. For example, PREVIEW on a small file calls
        // preview(), and a null action just closes the dialog.
        if (action != null && fileViewModel.tooLarge) {
            dismiss()
            findNavController().navigate(
                R.id.file_too_large,
                bundleOf("max_file_size" to formatSize(fileViewModel.sizeLimit.toDouble()))
            )
        } else if (action == FileDetailView.Action.ATTACH) {
            fileViewModel.openAttachment()
        } else if (action == FileDetailView.Action.PREVIEW) {
            fileViewModel.preview()
        } else {
            dismiss()
        }
    }

    /**
     * The analyze view's main button moves to the prevent-cancel step, and both its hidden
     * listener and the retry button accept the threat.
     */
    private fun onFirstActionClicked() = fileViewModel.preventCancel()
    private fun onSecondActionClicked() = fileViewModel.acceptThreat()
    private fun onCancelClicked() = dismiss()
    /**
     * Confirming the prevent-cancel step leaves the choice to the view model, whose next state
     * decides what the dialog does.
     */
    private fun onPreviewClicked() = fileViewModel.dismiss()
    private fun onRetryClicked() = fileViewModel.acceptThreat()
    private fun onDismissClicked() = dismiss()

    private fun toggleLoading(visible: Boolean) {
        if (visible) binding.analyzeView.animateToComplete()
    }
}
