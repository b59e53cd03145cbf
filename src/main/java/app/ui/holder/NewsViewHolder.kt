/*
 * Binds a news item into a two-button dialog row with its icon, title and description. Each button
 * tap becomes a boolean answer sent to the adapter's folder listener, and the button that carries
 * the negative title hides when that title is null.
 */
package app.ui.holder

import android.view.View
import app.mail.folders.FolderActionListener
import app.mail.folders.ItemBoxAdapter
import app.ui.binding.DialogActionsBinding
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.News
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import java.lang.ref.WeakReference

class NewsViewHolder(itemBind: DialogActionsBinding) : ItemBoxViewHolder(itemBind.root) {

    private val binding: DialogActionsBinding = itemBind

    private fun onNegativeClick(callback: (Boolean) -> Unit) {
        callback.invoke(false)
    }

    private fun onPositiveClick(callback: (Boolean) -> Unit) {
        callback.invoke(true)
    }

    private fun notifyNewsChoice(ref: WeakReference<FolderActionListener>, value: Boolean) {
        ref.get()?.onNewFeatureAnswer(value)
    }

    override fun bind(box: ItemBox?, folder: Folder, position: Int, itemBoxAdapter: ItemBoxAdapter) {
        val news: News = box?.news ?: return

        with(binding) {
            iconView.setImageResource(news.iconResource)
            titleText.text = news.title
            messageText.text = news.description

            // positiveButton carries btnTitleNegative and is hidden when that title is null;
            // negativeButton always shows btnTitlePositive.
            if (news.btnTitleNegative != null) {
                positiveButton.visibility = View.VISIBLE
                positiveButton.text = news.btnTitleNegative
            } else {
                positiveButton.visibility = View.GONE
            }

            negativeButton.text = news.btnTitlePositive

            val ref = itemBoxAdapter.listenerRef
            val callback: (Boolean) -> Unit = { value -> notifyNewsChoice(ref, value) }
            // positiveButton reports false and negativeButton reports true, in line with the
            // titles they carry. The listener is read through its weak reference on each tap, so a
            // cleared listener drops the answer.
            positiveButton.setOnClickListener { onNegativeClick(callback) }
            negativeButton.setOnClickListener { onPositiveClick(callback) }
        }
    }
}
