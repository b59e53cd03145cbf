/*
 * Keeps every in-flight call in one shared registry. It acts as the single Retrofit callback for
 * all of them and forwards each result to the callback registered with that call. An entry is
 * added before its call is enqueued and removed once a result has been forwarded or its tag is
 * cancelled. The list is guarded by synchronizing on itself because registrations, cancellations
 * and results can come from different threads.
 */
package br.com.obnelia.appmail.requests.retrofit

import app.mail.log.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.ref.WeakReference

class UORequisitionCollection private constructor() : Callback<Any> {

    companion object {
        val instance: UORequisitionCollection by lazy { UORequisitionCollection() }
    }

    class Request(_tag: Any, val call: Call<Any>, val callback: Callback<Any>)  {
        /**
         * Held weakly so a registered request does not keep its tag alive; once the tag is
         * collected, cancel(tag) no longer matches this entry.
         */
        val tag = WeakReference(_tag)
    }

    private val collection = ArrayList<Request>()

    private fun findRequest(call: Call<*>): Request? {
        synchronized(collection) {
            return collection.find { it.call == call }
        }
    }

    private fun finishCall(request: Request?) {
        if (request != null) {
            synchronized(collection) {
                collection.remove(request)
            }
        }
    }

    fun add(tag: Any, call: Call<Any>, callback: Callback<Any>) {
        add(Request(tag, call, callback))
    }

    /**
     * The entry is registered before enqueue so that a result delivered right away is still found
     * by findRequest.
     */
    fun add(request: Request) {
        synchronized(collection) {
            collection.add(request)
        }
        request.call.enqueue(this)
    }

    fun cancel(tag: Any) {
        val currentCallRemove = ArrayList<Request>()
        synchronized(collection) {
            collection.forEach {
                // Matching uses equality, not identity.
                if (it.tag.get() == tag) {
                    currentCallRemove.add(it)
                }
            }
        }
        cancel(currentCallRemove)
    }

    /**
     * Calls are cancelled first and removed afterwards, outside the scan lock; a result arriving
     * after removal finds no entry and is not forwarded.
     */
    private fun cancel(list: List<Request>) {
        list.forEach {
            it.call.cancel()
        }
        synchronized(collection) {
            collection.removeAll(list)
        }
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        Logger.debug("UORequisitionCollection::onFailure", "receive response on error")
        // An unknown call yields null, so nothing is forwarded and finishCall does nothing.
        val request = findRequest(call)
        if (request != null) {
            request.callback.onFailure(call, t)
        }
        finishCall(request)
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        Logger.debug("UORequisitionCollection::onResponse", "receive response on success")
        val request = findRequest(call)
        if (request != null) {
            request.callback.onResponse(call, response)
        }
        finishCall(request)
    }
}
