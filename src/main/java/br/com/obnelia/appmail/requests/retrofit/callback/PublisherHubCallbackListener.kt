/*
 * Parses a JSON response into HubDetail with Gson and passes it to a weakly held listener, while
 * cancel and failure are forwarded unchanged.
 */
package br.com.obnelia.appmail.requests.retrofit.callback

import com.google.gson.JsonElement
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.data.publisher.HubDetail
import com.google.gson.Gson
import java.lang.ref.WeakReference
import retrofit2.Response

class PublisherHubCallbackListener(listener: Listener<HubDetail>?) : CallbackListener<JsonElement> {

    private val weakListener = WeakReference<Listener<HubDetail>?>(listener)

    override fun onCancel() {
        weakListener.get()?.cancel()
    }

    override fun onFailure(error: Error) {
        weakListener.get()?.error(error)
    }

    override fun onResponse(response: Response<JsonElement>) {
        try {
            // The body is turned into text first; a null body becomes "null", Gson returns null,
            // and the !! below throws, which the catch reports as a parse error.
            val result = Gson().fromJson("${response.body()}", HubDetail::class.java)
            weakListener.get()?.success(result!!)
        } catch (e: Throwable) {
            onFailure(Error(
                    message = "Error to parse publisher hub data",
                    code = "UNKNOWN_ERROR"
            ))
        }
    }
}
