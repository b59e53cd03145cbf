/*
 * Base dialog for the stories screen that applies the stories theme, background and window
 * animations to the dialog. It locks the activity to portrait between onStart and onStop and
 * releases the lock afterwards. Subclasses override setContent, next and previous, which do
 * nothing here.
 */
package app.stories

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import mail.channels.data.ChannelsResult
import br.com.obnelia.appmail.R

abstract class StoriesSheetBase : DialogFragment(), StoriesNavigator {

    override fun onStart() {
        super.onStart()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun getTheme() = R.style.StoriesSheetTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawableResource(R.drawable.stories_background)
        // The same style resource serves as both the dialog theme and its window animation style.
        dialog.window?.setWindowAnimations(R.style.StoriesSheetTheme)
        dialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )

        return dialog
    }

    open fun setContent(position: Int, contentAdapter: ChannelsResult) {

    }

    override fun next() {

    }

    override fun previous() {

    }

    override fun onStop() {
        super.onStop()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

}
