/*
 * Pairs an array of mail previews with an integer fullSize.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.MailPreview

data class SearchResponseRx(val mails: Array<MailPreview>, val fullSize: Int)
