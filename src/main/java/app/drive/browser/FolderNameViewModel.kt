/*
 * Exposes one string taken from the injected FileAnalyzer's getSignLinkUrl to the screen holding
 * this ViewModel.
 */
package app.drive.browser

import androidx.lifecycle.ViewModel
import app.files.FileAnalyzer
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FolderNameViewModel : ViewModel(), KoinComponent {

    private val repository: FileAnalyzer by inject()

    fun getFolderName(): String {
        return repository.getSignLinkUrl()
    }

}
