/*
 * Downloads the file described by the navigation arguments in a dialog, showing the view model's
 * file name and progress while it runs. When the view model reports the downloaded file, the file
 * id and content type are stored on the previous back stack entry's saved state and the dialog
 * closes. The view model is told to start the download before the observers are attached. Because
 * the observers are tied to the view lifecycle, updates stop once the dialog's view is destroyed.
 */
package br.com.obnelia.app.mail.drive.ui.fragment

import drive.R
import databinding.DownloadFileDialogBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.drive.browser.DownloadViewModel
import app.navargs.DownloadFileDialogFragmentArgs
import java.io.File

/**
 * Fragment that downloads a file and passes its id and content type
 * back to the previous back stack entry
 */
class DownloadFileDialogFragment : DialogFragment() {

    /**
     * Assigned in onViewCreated, and only after that do the observers that write to it get
     * registered, so the binding is set before any callback touches it.
     */
    private lateinit var binding: DownloadFileDialogBinding

    private val viewModel: DownloadViewModel by viewModels()

    private val navArgs: DownloadFileDialogFragmentArgs by navArgs()

    private fun setMessage(message: String) { binding.message.text = message }

    private fun updateProgress(progress: Float) { binding.progressBar.progress = progress }

    /**
     * Runs on each downloaded-file emission; the stored pair comes from the navigation arguments,
     * not from the file. If there is no previous entry, nothing is stored but the dialog still
     * closes.
     */
    private fun finishWithResult(file: File) {
        findNavController()
            .previousBackStackEntry
            ?.savedStateHandle
            ?.set(
                "result_arg_download_file_arg",
                Pair(navArgs.fileId, navArgs.contentType)
            )
        dismiss()
    }

    private fun dismissOnClick(view: View) {
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DownloadFileDialogBinding.bind(view)
        viewModel.download(
            navArgs.fileId.toLong(),
            navArgs.fileName,
            navArgs.urlDownload
        )
        // Attached after the binding is set, so setMessage and updateProgress always find it
        // ready.
        viewModel.getFileName().observe(viewLifecycleOwner, ::setMessage)
        viewModel.progress.observe(viewLifecycleOwner, ::updateProgress)
        viewModel.getDownloadedFile().observe(viewLifecycleOwner, ::finishWithResult)
        binding.cancelButton.setOnClickListener(::dismissOnClick)
    }

    override fun getTheme(): Int = R.style.DialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        // The root inflated here is the view that onViewCreated later binds to again.
        return DownloadFileDialogBinding.inflate(layoutInflater).root
    }

    companion object
}
