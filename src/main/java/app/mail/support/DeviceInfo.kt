/*
 * Gathers app and device details at construction: a fixed app version, the Android release, the
 * secure Android ID, the device name and a constant provider brand.
 */
package app.mail.support

import android.content.Context
import android.os.Build
import android.provider.Settings

class DeviceInfo(context: Context) {

    val appVersion: String = "1.29.1"
    val platform: String = "Android - " + Build.VERSION.RELEASE
    val androidId: String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    val device: String =
        android.os.Build.DEVICE
    val provider: AppBrand
        get() = AppBrand.UOL

}
