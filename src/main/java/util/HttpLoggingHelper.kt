/*
 * Asks UOInterceptorFactory for its log interceptors only, and appends each one to the builder
 * after any interceptors already added, so they run in that order.
 */
package util

import br.com.obnelia.appmail.requests.retrofit.helper.UOInterceptorFactory
import java.util.regex.Pattern
import okhttp3.OkHttpClient

/**
 * Adds the request log of UOInterceptorFactory (bodies, with the session headers redacted).
 */
object HttpLoggingHelper {

    fun addLogging(builder: OkHttpClient.Builder) {
        UOInterceptorFactory(Pattern.compile(""), false, "")
            .interceptors(UOInterceptorFactory.TYPE.LOG)
            .forEach { builder.addInterceptor(it) }
    }
}
