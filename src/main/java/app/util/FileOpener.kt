/*
 * Opens a local file in another app. It turns the file into a content URI from the app's
 * FileProvider and sends it with an ACTION_VIEW intent that grants read and write access to the
 * URI. When no app can handle the intent, it shows a toast instead.
 */
package app.util

import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import mail.R
import java.io.File

fun FragmentActivity.openFile(file: File, contentType: String) {
    val uri = FileProvider.getUriForFile(this, "$packageName.provider", file)
    Intent(Intent.ACTION_VIEW).run {
        setDataAndType(uri, contentType)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        if (resolveActivity(packageManager) != null) {
            startActivity(this)
        } else {
            Toast.makeText(
                this@openFile,
                getString(R.string.compose_no_app_to_open_file),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
