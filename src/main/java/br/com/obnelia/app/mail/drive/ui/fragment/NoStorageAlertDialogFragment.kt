/*
 * Shows a dialog telling the user there is no storage available, with two choices. Open parses the
 * view model's folder name as a URI and tries to view it. Close simply closes. Both paths end in
 * closeDialog, which dismisses the dialog and finishes the host activity.
 */
package br.com.obnelia.app.mail.drive.ui.fragment

import drive.R
import databinding.NoStorageAlertDialogBinding
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.drive.browser.FolderNameViewModel

/**
 * Fragment that shows no storage alert message
 */
class NoStorageAlertDialogFragment : DialogFragment() {

    private lateinit var binding: NoStorageAlertDialogBinding

    private val viewModel: FolderNameViewModel by viewModels()

    /**
     * activity is null-safe here, so if the fragment is detached only the dialog is dismissed.
     */
    private fun closeDialog() {
        dismiss()
        activity?.finish()
    }

    private fun closeOnClick(view: View) { closeDialog() }

    /**
     * If startActivity throws, for example when no app can handle the URI, the message is printed
     * and the dialog still closes.
     */
    private fun openStorageUrl(view: View) {
        val storageUri: Uri = Uri.parse(viewModel.getFolderName())
        try {
            Intent(Intent.ACTION_VIEW)
                .apply { data = storageUri }
                .run(this::startActivity)
        } catch (e: Exception) {
            println(e.message)
        }
        closeDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = NoStorageAlertDialogBinding.bind(view)
        binding.openButton.setOnClickListener(::openStorageUrl)
        binding.closeButton.setOnClickListener(::closeOnClick)
    }

    override fun getTheme(): Int = R.style.DialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        return NoStorageAlertDialogBinding.inflate(layoutInflater).root
    }
}
