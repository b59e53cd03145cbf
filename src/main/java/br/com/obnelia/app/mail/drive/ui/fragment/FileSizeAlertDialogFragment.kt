/*
 * Shows a dialog that tells the user the largest allowed file size, which it takes from the
 * navigation arguments, and closes when OK is tapped.
 */
package br.com.obnelia.app.mail.drive.ui.fragment

import drive.R
import databinding.FileSizeAlertDialogBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs
import app.navargs.FileSizeAlertDialogFragmentArgs

/**
 * Fragment that shows file size alert message
 */
class FileSizeAlertDialogFragment : DialogFragment() {

    private lateinit var binding: FileSizeAlertDialogBinding

    private val navArgs: FileSizeAlertDialogFragmentArgs by navArgs()

    private fun dismissOnClick(view: View) { dismiss() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FileSizeAlertDialogBinding.bind(view)
        binding.okButton.setOnClickListener(::dismissOnClick)
        // The maxFileSize argument is filled into the file_size_alert_message format string, so
        // the text depends on that resource's placeholder.
        binding.message.text = getString(
            R.string.file_size_alert_message,
            navArgs.maxFileSize
        )
    }

    override fun getTheme(): Int = R.style.DialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        return FileSizeAlertDialogBinding.inflate(layoutInflater).root
    }
}
