/*
 * Checks and requests groups of runtime permissions described by PermissionType, from a Context,
 * Activity or Fragment. What a group needs depends on the Android version: notifications need
 * POST_NOTIFICATIONS from API 33 on, while the storage permissions are only requested below it.
 */
package app.mail.support

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun getNotificationPermissions(): Array<String> = notificationPermissionArray()
fun getStoragePermissions(): Array<String> = storagePermissionArray()

/**
 * True only when every permission in the group is granted; an empty group counts as granted.
 */
fun Context.hasPermissions(type: PermissionType) =
    type.permissions.all {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }

private fun notificationPermissionArray(): Array<String> =
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2)
        arrayOf(Manifest.permission.POST_NOTIFICATIONS)
    else arrayOf()

private fun storagePermissionArray(): Array<String> =
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) arrayOf()
    else arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

fun Activity.requestPermissions(type: PermissionType) =
    requestPermissionsWithContext(this, type)

fun Context.requestPermissionsWithContext(activity: Activity, type: PermissionType) =
    ActivityCompat.requestPermissions(activity, type.permissions, type.requestCode)

fun Fragment.requestPermissionsFragment(type: PermissionType) =
    requestPermissions(type.permissions, type.requestCode)

fun Activity.shouldShowRationale(type: PermissionType): Boolean =
    type.permissions.all {
        shouldShowRequestPermissionRationale(it)
    }

fun Fragment.shouldShowRationaleFragment(type: PermissionType): Boolean =
    type.permissions.all {
        shouldShowRequestPermissionRationale(it)
    }
