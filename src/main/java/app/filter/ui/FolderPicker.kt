package app.filter.ui

/** Lets the person pick a destination folder (bound in AppModules to FolderPickerLauncher). */
interface FolderPicker {
    /** Answers with the chosen folder's name, or null when nothing was chosen. */
    fun pickFolder(onChoose: (String?) -> Unit)
}
