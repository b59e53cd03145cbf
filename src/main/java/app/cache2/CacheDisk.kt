package app.cache2

import android.content.Context
import app.calendar.util.SizeUnit
import app.mail.log.AppLog
import S3.b_2
import S3.c_2
import S3.d_2
import S3.e_2

/**
 * Exceptions from init, clearAll and get are logged instead of thrown.
 */
class CacheDisk(context: Context) {
    init{
        try {
            // Cache capacity is 30 MB.
            b_2.i(
                context,
                (SizeUnit.MB.bytes() * 30L)
            )
        } catch(e: Exception) {
            // The object is still constructed after a failed init, so later calls may fail and
            // log.
            AppLog.instance.error("CacheDisk::init", "Not initialize Reservoir", e)
        }
    }

    fun clearAll(options: c_2?) {
        try {
            b_2.d(options)
        }
        catch(e: Exception) {
            AppLog.instance.error("CacheDisk::clearAll", "Clear all", e)
        }
    }

    fun get(key: String, classOfT: Class<*>): Any? {
        try {
            return b_2.g(key, classOfT)
        }
        catch(e: Exception) {
            AppLog.instance.error("CacheDisk::get", "Get object ", e)

            // Callers cannot tell a failed read from a stored null.
            return null
        }
    }

    /**
     * Only callback failures are handled; an exception thrown by b_2.h itself reaches the caller.
     */
    fun getAsync(key: String, classOfT: Class<*>, function: ((Any?) -> Unit)?) {
        b_2.h(key, classOfT, GetCallback(function))
    }

    fun putAsync(key: String, obj: Any, function: ((Boolean) -> Unit)? = null) {
        b_2.k(key, obj, PutCallback(function))
    }

    /**
     * With no function the result is dropped, but failures are still logged.
     */
    private class GetCallback(private val function: ((Any?) -> Unit)?): d_2 {
        override fun a(o: Any?) {
            function?.invoke(o)
        }

        override fun b(e: Exception) {
            AppLog.instance.debug("CacheDisk::getAsync", "callback", e)
            function?.invoke(null)
        }
    }

    /**
     * Reports failure as false and success as true.
     */
    private class PutCallback(private val function: ((Boolean) -> Unit)?): e_2 {
        override fun b(e: Exception) {
            AppLog.instance.debug("CacheDisk::putAsync", "callback", e)
            function?.invoke(false)
        }

        override fun onSuccess() {
            function?.invoke(true)
        }
    }
}
