/*
 * Omitted arguments give a HubDetail with offers disabled and no offers.
 */
package br.com.obnelia.appmail.requests.retrofit.data.publisher

data class HubDetail (
    val offersEnabled: Boolean = false,
    val offers :List<Offer> = emptyList()
)
