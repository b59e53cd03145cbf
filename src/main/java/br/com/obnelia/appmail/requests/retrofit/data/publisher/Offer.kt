/*
 * Describes an offer with eight required fields and exposes part of it through ItemHub.
 */
package br.com.obnelia.appmail.requests.retrofit.data.publisher

data class Offer (
    val published: Boolean,
    val title: String,
    val caption: String,
    val color: String,
    val iconCls: String,
    val iconUrl: String,
    val lnk: String,
    val price: String
) : ItemHub {
    /**
     * ItemHub's link comes from lnk, and its name, below, from title.
     */
    override fun getLink(): String {
        return lnk
    }

    override fun getName(): String {
        return title
    }
}
