/*
 * Base holder type that lets the adapter bind any help row with its item and weak listener.
 */
package br.com.obnelia.appmail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

internal abstract class HelpViewHolder(root: View): RecyclerView.ViewHolder(root) {

    abstract fun bind(helpItem: HelpItem, weakListener: WeakReference<MailListener>)

}
