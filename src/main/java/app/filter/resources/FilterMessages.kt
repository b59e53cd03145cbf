/*
 * Holds string resource ids, resolved only where used, that the progress dialog shows.
 */
package app.filter.resources

import br.com.obnelia.appmail.R

/** The messages of the filter form's progress dialog. */
object FilterMessages {
    val SAVE_MESSAGE: Int = R.string.filter_saving
    val LOAD_MESSAGE: Int = R.string.loading_delete
}
