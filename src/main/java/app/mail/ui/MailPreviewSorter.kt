/*
 * Sorts boxes in place by preview date string, ascending. A missing box, preview or date counts as
 * an empty string and so sorts first.
 */
package app.mail.ui

import br.com.obnelia.appmail.model.recyclerview.ItemBox

fun MutableList<ItemBox>.sortByDate() {
    sortWith { box1, box2 ->
        val date1 = box1?.mailPreview?.date ?: ""
        val date2 = box2?.mailPreview?.date ?: ""
        date1.compareTo(date2)
    }
}
