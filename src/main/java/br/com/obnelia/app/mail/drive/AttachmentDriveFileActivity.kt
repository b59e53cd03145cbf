/*
 * Hosts a navigation graph for browsing drive folders and keeps the toolbar title and a
 * FolderNavigationViewModel in step with the current destination. On each destination change, the
 * folder list destination reads its nav args to tell the view model which folder is open and to
 * use the folder name as the title. Any other destination resets the view model to root and shows
 * the root title. After that the navigation icon is set again. Choosing the toolbar Up item
 * finishes the whole activity instead of stepping back through the graph.
 */
package br.com.obnelia.app.mail.drive

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.NavHostFragment
import br.com.obnelia.app.mail.drive.data.FolderData
import drivebinding.ActivityAttachmentDriveFileBinding
import androidx.appcompat.content.res.AppCompatResources
import androidx.navigation.NavController
import br.com.obnelia.appmail.R
import app.navargs.FolderListFragmentArgs
import app.drive.browser.FolderNavigationViewModel

class AttachmentDriveFileActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAttachmentDriveFileBinding
    private lateinit var navController: NavController
    /**
     * Scoped to this activity, so the current folder state survives configuration changes.
     */
    private val viewModel: FolderNavigationViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAttachmentDriveFileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // This cast throws if the container with id nav_host_fragment is not a NavHostFragment.
        val nhfs = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = nhfs.navController.apply {
            addOnDestinationChangedListener { _, dest, args ->
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setTitle(
                    when (dest.id) {
                        R.id.folder_list_fragment -> {
                            // If the folder list destination arrives without args, the title
                            // becomes null and the view model is left unchanged.
                            args?.let {
                                FolderListFragmentArgs.fromBundle(it).let {
                                    viewModel.navigateTo(FolderData(it.folderId, it.name))
                                    it.name
                                }
                            }
                        }

                        else -> {
                            viewModel.navigateToRoot()

                            getString(R.string.root_title)
                        }
                    }
                )

                // The custom icon is set again on every destination change rather than once at
                // setup.
                binding.toolbar.navigationIcon =
                    AppCompatResources.getDrawable(this@AttachmentDriveFileActivity, R.drawable.navigation_icon)
            }
        }

        // Content draws behind the system bars, so the insets listener below must supply any
        // spacing it needs.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            // Only the bottom bar inset is kept; any other padding on the root is replaced with
            // zero.
            v.setPadding(0, 0, 0, bottom)
            insets
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the toolbar Up arrow.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }
}
