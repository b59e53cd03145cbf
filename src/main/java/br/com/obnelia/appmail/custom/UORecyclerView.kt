/*
 * A RecyclerView preset as a vertical linear list with a divider decoration, and with nested
 * scrolling turned off so it does not take part in nested scrolling with a parent.
 */
package br.com.obnelia.appmail.custom

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mail.support.ListDividerDecoration

class UORecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    val decoration : ListDividerDecoration = ListDividerDecoration(context)

    init {
        addItemDecoration(decoration)
        layoutManager = LinearLayoutManager(context)
        isNestedScrollingEnabled = false
    }
}
