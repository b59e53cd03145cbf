/*
 * Navigation arguments for the folder list. fromBundle reads an Int under the key "id" into
 * folderId and a string under "name". Unlike the other argument classes, both values are optional
 * and have defaults. equals, hashCode and toString use both fields.
 */
package app.navargs

import android.os.Bundle
import androidx.navigation.NavArgs

class FolderListFragmentArgs(
  val folderId: Int,
  val name:String) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FolderListFragmentArgs {
      bundle.classLoader = FolderListFragmentArgs::class.java.classLoader
      // If the "id" key is absent, folderId becomes 0.
      val __id : Int
      if (bundle.containsKey("id")) {
        __id = bundle.getInt("id")
      } else {
        __id = 0
      }
      // A missing "name" key falls back to an empty string, while a key that is present but holds
      // null throws IllegalArgumentException.
      val __name : String?
      if (bundle.containsKey("name")) {
        __name = bundle.getString("name")
        if (__name == null) {
          throw IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.")
        }
      } else {
        __name = ""
      }
      return FolderListFragmentArgs(__id, __name)
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this::class != other::class) return false

    other as FolderListFragmentArgs

    return folderId == other.folderId &&
        name == other.name
  }

  override fun hashCode(): Int {
    var result = folderId.hashCode()
    result = 31 * result + name.hashCode()
    return result
  }

  override fun toString(): String {
    // The label "id" matches the Bundle key rather than the property name folderId.
    return ("FolderListFragmentArgs(" + "id=" + folderId + ", " + "name=" + name + ")")
  }
}
