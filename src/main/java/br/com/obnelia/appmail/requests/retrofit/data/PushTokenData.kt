/*
 * Request bodies that pair an email with a push token, one to subscribe and one to unsubscribe.
 */
package br.com.obnelia.appmail.requests.retrofit.data

class PushTokenData {
    data class SubscribeRequest (
        val email: String,
        val token: String
    )

    data class UnsubscribeRequest (
        val email: String,
        val token: String
    )
}
