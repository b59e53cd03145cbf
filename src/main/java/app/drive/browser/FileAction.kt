/*
 * Two constants; a when over them needs both branches to be exhaustive.
 */
package app.drive.browser

/** What the person chose to do with a drive file. */
enum class FileAction {
    PREVIEW, ATTACHMENT
}
