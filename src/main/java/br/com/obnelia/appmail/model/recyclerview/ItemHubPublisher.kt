/*
 * Holds one row of a publisher hub list. The row is either a loading or empty placeholder, whose
 * strings stay empty, or an offer whose display strings are copied from an Offer.
 */
package br.com.obnelia.appmail.model.recyclerview

import br.com.obnelia.appmail.requests.retrofit.data.publisher.ItemHub
import br.com.obnelia.appmail.requests.retrofit.data.publisher.Offer

class ItemHubPublisher(val type: Type, itemHubData: ItemHub? = null) {

    var title: String = ""
    var description: String = ""
    var price: String = ""
    var titleColor: String = ""
    var iconUrl: String = ""

    val itemHubData: ItemHub? = itemHubData

    enum class Type(val value:Int){
        LOADING(0),
        OFFER(2),
        EMPTY(4)
    }

    /**
     * The offer is also kept as itemHubData, which means Offer is an ItemHub. Its caption becomes
     * the description.
     */
    constructor(offer: Offer) : this(Type.OFFER, offer){
        title = offer.title
        description = offer.caption
        titleColor = offer.color
        price = offer.price
        iconUrl = offer.iconUrl
    }

}
