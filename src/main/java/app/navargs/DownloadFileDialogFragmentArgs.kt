/*
 * Navigation arguments for the download dialog, holding four required strings. fromBundle reads
 * them from the Bundle and requires each one to be present and non-null. equals, hashCode and
 * toString use all four fields.
 */
package app.navargs

import android.os.Bundle
import androidx.navigation.NavArgs

class DownloadFileDialogFragmentArgs(
  val urlDownload:String,
  val fileName:String,
  val contentType:String,
  val fileId:String) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DownloadFileDialogFragmentArgs {
      // The class loader is set before any value is read from the Bundle.
      bundle.classLoader =
          DownloadFileDialogFragmentArgs::class.java.classLoader
      // The same check repeats for every field. A missing key and a key that holds null both throw
      // IllegalArgumentException, each with its own message, so nothing is returned unless all
      // four strings are present.
      val __urlDownload : String?
      if (bundle.containsKey("url_download")) {
        __urlDownload = bundle.getString("url_download")
        if (__urlDownload == null) {
          throw IllegalArgumentException("Argument \"url_download\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"url_download\" is missing and does not have an android:defaultValue")
      }
      val __fileName : String?
      if (bundle.containsKey("file_name")) {
        __fileName = bundle.getString("file_name")
        if (__fileName == null) {
          throw IllegalArgumentException("Argument \"file_name\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"file_name\" is missing and does not have an android:defaultValue")
      }
      val __contentType : String?
      if (bundle.containsKey("content_type")) {
        __contentType = bundle.getString("content_type")
        if (__contentType == null) {
          throw IllegalArgumentException("Argument \"content_type\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"content_type\" is missing and does not have an android:defaultValue")
      }
      val __fileId : String?
      if (bundle.containsKey("file_id")) {
        __fileId = bundle.getString("file_id")
        if (__fileId == null) {
          throw IllegalArgumentException("Argument \"file_id\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"file_id\" is missing and does not have an android:defaultValue")
      }
      // The values are passed in declaration order. For example, the key "url_download" fills
      // urlDownload.
      return DownloadFileDialogFragmentArgs(__urlDownload, __fileName, __contentType, __fileId)
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Because the classes are compared exactly, a subclass instance is never equal to an instance
    // of this class.
    if (other == null || this::class != other::class) return false

    other as DownloadFileDialogFragmentArgs

    return urlDownload == other.urlDownload &&
        fileName == other.fileName &&
        contentType == other.contentType &&
        fileId == other.fileId
  }

  /**
   * Combines the fields in declaration order with the multiplier 31, matching the fields equals
   * compares, so equal instances hash alike.
   */
  override fun hashCode(): Int {
    var result = urlDownload.hashCode()
    result = 31 * result + fileName.hashCode()
    result = 31 * result + contentType.hashCode()
    result = 31 * result + fileId.hashCode()
    return result
  }

  override fun toString(): String {
    return ("DownloadFileDialogFragmentArgs(" + "urlDownload=" + urlDownload + ", " +
        "fileName=" + fileName + ", " + "contentType=" + contentType + ", " +
        "fileId=" + fileId + ")")
  }
}
