/*
 * Navigation arguments for the file-size alert, holding one required string. fromBundle reads it
 * from the Bundle and rejects a missing key or a null value. equals, hashCode and toString use
 * that single field.
 */
package app.navargs

import android.os.Bundle
import androidx.navigation.NavArgs

class FileSizeAlertDialogFragmentArgs(
  val maxFileSize:String) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FileSizeAlertDialogFragmentArgs {
      bundle.classLoader =
          FileSizeAlertDialogFragmentArgs::class.java.classLoader
      // A missing "max_file_size" key and a null value both throw IllegalArgumentException, each
      // with its own message.
      val __maxFileSize : String?
      if (bundle.containsKey("max_file_size")) {
        __maxFileSize = bundle.getString("max_file_size")
        if (__maxFileSize == null) {
          throw IllegalArgumentException("Argument \"max_file_size\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"max_file_size\" is missing and does not have an android:defaultValue")
      }
      return FileSizeAlertDialogFragmentArgs(__maxFileSize)
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this::class != other::class) return false

    other as FileSizeAlertDialogFragmentArgs

    return maxFileSize == other.maxFileSize
  }

  /**
   * With a single field, the hash is simply that string's hash, which keeps it consistent with
   * equals.
   */
  override fun hashCode(): Int {
    var result = maxFileSize.hashCode()
    return result
  }

  override fun toString(): String {
    return ("FileSizeAlertDialogFragmentArgs(" + "maxFileSize=" + maxFileSize + ")")
  }
}
