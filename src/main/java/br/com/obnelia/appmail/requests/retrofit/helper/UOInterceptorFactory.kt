/*
 * Creates OkHttp interceptors for a given URL pattern, session flag and email. One stamps headers
 * on each request. One rewrites the URL through ParserUriUtil and fills {name} placeholders from a
 * PathVariablesData request tag. One logs bodies with the credential headers redacted.
 * interceptors returns them in the order the types are passed, and that order is the order they
 * run once added to a client.
 */
package br.com.obnelia.appmail.requests.retrofit.helper

import br.com.obnelia.appmail.requests.retrofit.ParserUriUtil
import app.mail.log.Logger
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor
import java.util.regex.Pattern

class UOInterceptorFactory(private val urlPattern: Pattern, private val needSession: Boolean, private val email: String) {

    enum class TYPE { LOG, HEADERS, URL_PARSER }

    /**
     * Path variables attached to a request as a tag and substituted into its `{name}` placeholders.
     */
    class PathVariablesData : HashMap<String, String>()

    private fun getHeaders(): Interceptor {
        /**
         * Headers are computed once, when the interceptor is created, so every request through it
         * carries the same snapshot of tokens and sess values.
         */
        val headers = UOHeaderHelper.getHeaders(needSession, email)
        return Interceptor { chain ->
            val newRequest = chain.request().newBuilder()
            headers.forEach {
                // header replaces any existing value with the same name instead of adding a second
                // one.
                newRequest.header(it.key, it.value)
            }

            return@Interceptor chain.proceed(newRequest.build())
        }
    }

    private fun getLogInterceptor() = instanceLogInterceptor(HttpLoggingInterceptor.Level.BODY)

    private fun getUrlParser(): Interceptor {
        return Interceptor { chain ->
            val newRequest = chain.request().newBuilder()
            var url = ParserUriUtil.parseResource(chain.request().url.toString(), urlPattern)

            // A request without this tag keeps only the URL produced by ParserUriUtil.
            val pathVariablesData: PathVariablesData? = chain.request().tag(PathVariablesData::class.java)
            pathVariablesData?.forEach { entry ->
                val key = "{${entry.key}}"
                val value = entry.value
                // Every occurrence of the placeholder is replaced, case-sensitively; for example,
                // an entry id to 42 turns {id} into 42.
                url = url.replace(key, value, false)
            }
            newRequest.url(url)
            chain.proceed(newRequest.build())
        }
    }

    private fun instanceLogInterceptor(level: HttpLoggingInterceptor.Level): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor { message: String -> Logger.instance.debug("Request", message) }
        // Keep session credentials out of the request log
        interceptor.redactHeader("X-Token")
        interceptor.redactHeader("X-Storage-Token")
        interceptor.redactHeader(UOHeaderHelper.X_SESS)
        // The BODY level logs headers and bodies of both requests and responses.
        interceptor.level = level
        return interceptor
    }

    /**
     * Instantiates the interceptor depending on the type.
     * @param type A [TYPE] instance.
     * @return An interceptor.
     */
    private fun interceptor(type: TYPE): Interceptor {
        return when (type) {
            TYPE.HEADERS -> getHeaders()
            TYPE.URL_PARSER -> getUrlParser()
            TYPE.LOG -> getLogInterceptor()
        }
    }

    /**
     * Instantiates a group of interceptors depending on each type received.
     * @param types A [vararg][TYPE] instances.
     * @return interceptors in a [List].
     */
    fun interceptors(vararg types: TYPE): List<Interceptor> {
        val interceptors = mutableListOf<Interceptor>()
        // A repeated type yields a separate interceptor instance, and each one is applied.
        for (i in types) {
            interceptors.add(interceptor(i))
        }
        return interceptors
    }
}

/**
 * Pairs are put into a HashMap, so a later pair with the same name overwrites an earlier one.
 */
fun pathVariablesOf(vararg pairs: Pair<String, String>): UOInterceptorFactory.PathVariablesData =
    UOInterceptorFactory.PathVariablesData().apply {
        pairs.forEach {
            put(it.first, it.second)
        }
    }
