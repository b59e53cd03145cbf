package app.calendar.util

import android.util.Log
import android.webkit.CookieManager

/**
 * Returns a map of cookies from the given target by URL, using the requested cookie' name like key.
 *
 * <p>Function search the cookies with names ['keyCookies'], return is a Map&lt;[String], [String]&gt;.</p>
 * <p>If cookies is not found, return is empty.</p>
 *
 * @param targetUrl 'URL' to search cookies.
 * @param keyCookies List of cookies names to return.
 *
 * @return Map with cookies finded, empty if nonexist.
 */
internal fun CookieManager.getCookies(targetUrl: String, keyCookies: List<String>): Map<String, String> {
    // Any exception while reading or parsing the cookie string gives an empty map instead of
    // propagating.
    return kotlin.runCatching {
        this.getCookie(targetUrl)
            .split(";")
            .mapNotNull { part ->
                if (part.contains("=")) {
                    // The split is on the first '=' only, so a value may contain '='. Names are
                    // trimmed and values are not. If a name repeats, the last one wins.
                    val pos = part.indexOf("=")
                    (part.substring(0, pos).trim() to part.substring(pos + 1, part.length))
                        .takeIf { keyCookies.contains(part.substring(0, pos).trim()) }
                } else {
                    null
                }
            }
            .toMap()
    }.getOrElse {
        Log.e(CookieManager::getCookies.toString(), "Error to get cookies", it)
        mapOf()
    }
}
