/*
 * Keeps the page cursor and total item count for a paged list fetch. The page size is read once,
 * lazily, from Firebase Remote Config, with a fallback of 50. Callers reset before a new list,
 * store the total reported by a response, check hasMore and then call nextPage. Until a total is
 * set, pageCount is 1, so hasMore is false.
 */
package app.mail.ui

import app.mail.log.Logger
import br.com.obnelia.appmail.AppMail
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlin.math.ceil
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Tracks the 1-based page from which the next fetch should start and decides
 * whether another page exists ([hasMore]).
 */
class PagingState {

    /**
     * Starts at 1; nextPage increments before it returns, so the first call gives 2.
     */
    private var currentPage = 1
    private var totalCount: Int? = null
    val pageSize: Int by lazy { loadPageSize() }

    /**
     * Example: a total of 120 with a page size of 50 gives ceil(2.4) = 3 pages; hasMore is true on
     * pages 1 and 2 and false on page 3.
     */
    val hasMore: Boolean
        get() = currentPage < pageCount

    fun currentPage(): Int = currentPage

    /**
     * Has no upper bound of its own and can pass pageCount if the caller ignores hasMore.
     */
    fun nextPage(): Int = ++currentPage

    val isTotalUnknown: Boolean get() = totalCount == null

    fun reset() {
        currentPage = 1
        totalCount = null
    }

    fun setTotalCount(total: Int?) {
        totalCount = total
    }

    /**
     * Firebase is initialised before getInstance is called. The key's presence is checked first,
     * so an absent entry keeps 50. With type fixed to Int, the Int/Long branch runs: a numeric
     * value replaces the default, and a non-numeric one is logged and leaves 50.
     */
    private fun loadPageSize(): Int {
        AppMail.ensureInitialized()
        var value: Number = DEFAULT_PAGE_SIZE
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Probes the remote entry by its type; a valid integer entry replaces the default value.
        if (remoteConfig.getKeysByPrefix(PAGE_SIZE_KEY).contains(PAGE_SIZE_KEY)) {
            val configValue = remoteConfig.getValue(PAGE_SIZE_KEY)
            val type: KClass<*> = Int::class
            when (type) {
                Boolean::class -> try {
                    configValue.asBoolean()
                } catch (e: IllegalArgumentException) {
                    Logger.warn("GET_CONFIG", "don't convert value -> boolean", e)
                }
                String::class -> configValue.asString()
                Int::class, Long::class -> try {
                    value = configValue.asLong()
                } catch (e: IllegalArgumentException) {
                    Logger.warn("GET_CONFIG", "don't convert value -> long", e)
                }
                Float::class, Double::class -> try {
                    configValue.asDouble()
                } catch (e: IllegalArgumentException) {
                    Logger.warn("GET_CONFIG", "don't convert value -> double", e)
                }
                JSONObject::class -> {
                    val json = configValue.asString()
                    try {
                        JSONObject(json)
                    } catch (e: JSONException) {
                        Logger.warn("GET_CONFIG", "don't convert string -> json", e)
                    }
                }
                JSONArray::class -> {
                    val json = configValue.asString()
                    try {
                        JSONArray(json)
                    } catch (e: JSONException) {
                        Logger.warn("GET_CONFIG", "don't convert string -> json array", e)
                    }
                }
            }
        }
        // A zero or negative result becomes 1, so pageCount never divides by zero. A Long too
        // large for Int wraps in toInt, and a negative result is also clamped to 1.
        return value.toInt().let { if (it > 0) it else 1 }
    }

    /**
     * An unknown total, or a total of 0 (where ceil gives 0 and takeIf drops it), counts as a
     * single page.
     */
    private val pageCount: Int
        get() = totalCount?.let { ceil(it.toFloat() / pageSize).toInt() }?.takeIf { it != 0 } ?: 1

    private companion object {
        const val PAGE_SIZE_KEY = "constants_mail_list_page_size"
        const val DEFAULT_PAGE_SIZE = 50
    }
}
