/*
 * Compares old and new timezone lists for DiffUtil, treating two items as the same only when their
 * selected flag, key and value all match.
 */
package br.com.obnelia.appmail.features.calendar.timezone

import androidx.recyclerview.widget.DiffUtil
import app.calendar.timezone.TimezoneItem

internal class TimezoneDiffCallback(
  private val olds: List<TimezoneItem>,
  private val news: List<TimezoneItem>,
) : DiffUtil.Callback() {

  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    val oldItem = olds[oldItemPosition]
    val newItem = news[newItemPosition]
    // Selection is part of identity, so one tap flips two items and reports each as a removal plus
    // an insertion rather than a change.
    return oldItem.selected == newItem.selected &&
      oldItem.key == newItem.key &&
      oldItem.value == newItem.value
  }

  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    return areItemsTheSame(oldItemPosition, newItemPosition)
  }

  override fun getOldListSize() = olds.size
  override fun getNewListSize() = news.size
}
