/*
 * Each constant pairs a permission array with its own request code, 1 to 3, so a permission result
 * can be matched to its group.
 */
package app.mail.support

import android.Manifest

/** A group of runtime permissions asked together, with the request code their answer comes back with. */
enum class PermissionType(val permissions: Array<String>, val requestCode: Int) {
    POST_NOTIFICATION(getNotificationPermissions(), 1),
    READ_WRITE_CALENDAR(arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), 2),
    READ_WRITE_EXTERNAL_STORAGE(getStoragePermissions(), 3)
}
