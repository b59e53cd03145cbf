/*
 * Holder for error and progress rows, whose layouts carry no per-item data to bind.
 */
package br.com.obnelia.appmail

import android.view.View
import java.lang.ref.WeakReference

internal class HelpTextViewHolder(root: View): HelpViewHolder(root) {

    override fun bind(helpItem: HelpItem, weakListener: WeakReference<MailListener>) {
        //Here's no data to fill
    }
}
