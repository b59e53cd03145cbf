/*
 * Wraps the Reservoir disk cache behind calls that log errors instead of failing. Constructing it
 * initializes Reservoir, which every other method then uses. The synchronous get turns any
 * exception into null. getAsync and putAsync pass Reservoir small callback adapters that forward
 * results to optional Kotlin lambdas, reporting null or false when Reservoir signals a failure.
 */
package app.cache2

import android.content.Context
import util.ByteUnit
import app.mail.log.AppLog
import com.anupcowkur.reservoir.Reservoir
import com.anupcowkur.reservoir.ReservoirClearCallback
import com.anupcowkur.reservoir.ReservoirGetCallback
import com.anupcowkur.reservoir.ReservoirPutCallback

class CacheDisk(context: Context) {
    /**
     * The size passed is 30 times ByteUnit.MB.bytes(); a failure is only logged, and construction
     * still succeeds.
     */
    init{
        try {
            Reservoir.init(
                context,
                (ByteUnit.MB.bytes() * 30L)
            )
        } catch(e: Exception) {
            AppLog.instance.error("CacheDisk::init", "Not initialize Reservoir", e)
        }
    }

    fun clearAll(options: ReservoirClearCallback?) {
        try {
            Reservoir.clearAsync(options)
        }
        catch(e: Exception) {
            AppLog.instance.error("CacheDisk::clearAll", "Clear all", e)
        }
    }

    /**
     * Any exception from Reservoir is logged and turned into a null result.
     */
    fun get(key: String, classOfT: Class<*>): Any? {
        try {
            return Reservoir.get(key, classOfT)
        }
        catch(e: Exception) {
            AppLog.instance.error("CacheDisk::get", "Get object ", e)

            return null
        }
    }

    /**
     * Only callback failures are handled; an exception thrown by Reservoir.getAsync itself reaches the caller.
     */
    fun getAsync(key: String, classOfT: Class<*>, function: ((Any?) -> Unit)?) {
        Reservoir.getAsync(key, classOfT, GetCallback(function))
    }

    /**
     * With the default null lambda the put is fire-and-forget, though PutCallback still logs
     * failures.
     */
    fun putAsync(key: String, obj: Any, function: ((Boolean) -> Unit)? = null) {
        Reservoir.putAsync(key, obj, PutCallback(function))
    }

    /**
     * Adapts Reservoir's get callback: a failure is logged at debug level and passed on as null.
     */
    private class GetCallback(private val function: ((Any?) -> Unit)?): ReservoirGetCallback<Any?> {
        override fun onSuccess(o: Any?) {
            function?.invoke(o)
        }

        override fun onFailure(e: Exception) {
            AppLog.instance.debug("CacheDisk::getAsync", "callback", e)
            function?.invoke(null)
        }
    }

    private class PutCallback(private val function: ((Boolean) -> Unit)?): ReservoirPutCallback {
        override fun onFailure(e: Exception) {
            AppLog.instance.debug("CacheDisk::putAsync", "callback", e)
            function?.invoke(false)
        }

        override fun onSuccess() {
            function?.invoke(true)
        }
    }
}
