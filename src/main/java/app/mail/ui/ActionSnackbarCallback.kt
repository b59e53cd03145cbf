/*
 * When the snackbar is dismissed any way other than by its action button, posts one event per mail
 * to the default EventBus, with the event type chosen by readMode. Pressing the action posts
 * nothing.
 */
package app.mail.ui

import org.greenrobot.eventbus.EventBus
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import com.google.android.material.snackbar.Snackbar
import events.ContactAction
import events.DraftRemovedAllEvent

internal class ActionSnackbarCallback(
    private val mails: List<MailPreview>,
    private val folder: Folder,
    private val readMode: SearchContactMode,
) : Snackbar.Callback() {
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        when (event) {
            DISMISS_EVENT_ACTION -> {
                // nothing to do when the action was pressed
            }

            else -> mails.forEach {
                // Modes other than CONTACT and SEARCH yield null, so no event is posted for that
                // mail.
                val obj = when (readMode) {
                    SearchContactMode.CONTACT -> ContactAction(it, folder)
                    SearchContactMode.SEARCH -> DraftRemovedAllEvent(it, folder)
                    else -> null
                }
                obj?.let {
                    EventBus.getDefault().post(it)
                }
            }
        }

        super.onDismissed(transientBottomBar, event)
    }
}
