/*
 * Hosts a screen whose layout is padded for the system bars and which shows a bottom sheet each
 * time it resumes, with a close button that dismisses that sheet. The `dialog` field is assigned
 * only in onResume, so it always refers to the sheet found or created on the latest resume.
 */
package br.com.obnelia.app.library.helperkit

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import helperbinding.ActivityHelperBinding
import br.com.obnelia.appmail.R
import app.helpersheet.HelperBottomSheet

class HelperActivity : AppCompatActivity() {
    private lateinit var binding: ActivityHelperBinding
    private lateinit var dialog: HelperBottomSheet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityHelperBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Edge-to-edge drawing puts content under the status and navigation bars, so their insets
        // are applied as padding to the view with id main.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)

            insets
        }

        binding.closeButton.setOnClickListener {
            dialog.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // The sheet already in the fragment manager is reused; otherwise a new one is shown.
        val sheet = supportFragmentManager.findFragmentByTag("helper_dialog") as? HelperBottomSheet
            ?: HelperBottomSheet().also { it.show(supportFragmentManager, "helper_dialog") }
        // Reassigned on every resume, so after recreation the close button dismisses the restored
        // sheet and not a stale instance.
        dialog = sheet
    }
}
