/*
 * Keeps the path of opened folders as a stack inside a StateFlow, starting from a root entry with
 * id -1. navigateTo pushes a folder that is not yet in the path or pops back to it if it is.
 * navigateToRoot swaps in a fresh root-only stack, and every change prints the path to standard
 * output.
 */
package app.drive.browser

import androidx.lifecycle.ViewModel
import br.com.obnelia.app.mail.drive.data.FolderData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.Stack

class FolderNavigationViewModel : ViewModel() {

    private val folderStack = MutableStateFlow(createRootStack())

    val folders: StateFlow<List<FolderData>> = folderStack

    private fun createRootStack(): Stack<FolderData> {
        return Stack<FolderData>().apply { add(FolderData(-1, "Meu Drive")) }
    }

    private fun publishPath() {
        println(folders.value.joinToString(" > ") { it.formatFolder() })
    }

    private fun FolderData.formatFolder(): CharSequence {
        return "[id=${id}, name=${name}]"
    }

    /**
     * 1-based position of the folder in the path, or 0 when it is not in it.
     */
    fun indexOf(folderData: FolderData): Int {
        // Matches by id. With path [root, A, B], B gives 3; a folder not in the path gives -1 + 1
        // = 0.
        return folders.value.indexOfFirst { it.id == folderData.id } + 1
    }

    fun navigateTo(folderData: FolderData) {
        // A copy, so that the flow sees a new value and emits it.
        val stack = Stack<FolderData>().apply { addAll(folderStack.value) }

        // contains and peek use FolderData equality, whereas indexOf compares only ids.
        if (!stack.contains(folderData)) {
            stack.push(folderData)
            folderStack.value = stack
            publishPath()
        } else {
            // With path [root, A, B], navigating to A pops B and leaves [root, A].
            while (stack.peek() != folderData) {
                stack.pop()
            }

            folderStack.value = stack

            publishPath()
        }
    }

    fun navigateToRoot() {
        folderStack.value = createRootStack()
        publishPath()
    }

    companion object

}
