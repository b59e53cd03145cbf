/*
 * Wraps one lazily created, app-wide Picasso instance behind an ImageLoader reached through
 * getInstance. Callers start a request with a load overload, chain placeholder, error, resize and
 * transform on the returned RequestBuilder, and finish with into. into hands the image to an
 * ImageView and reports the outcome as a Boolean. The invalidate overloads drop Picasso's cached
 * entry for a Uri or File, so the next load fetches it again.
 */
package app.image

import android.net.Uri
import android.widget.ImageView
import app.mail.log.AppLog
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import java.io.File
import com.squareup.picasso.Callback
import com.squareup.picasso.Transformation

class ImageLoader private constructor() {
    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls to getInstance share
         * one instance.
         */
        private val instanceLazy = lazy { ImageLoader() }

        fun getInstance() = instanceLazy.value
    }

    /**
     * Picasso is resolved on first use, not when the loader is constructed.
     */
    private val picassoLazy = lazy { createPicasso() }

    private inline val picasso get() = picassoLazy.value

    fun invalidate(uri: Uri) {
        picasso
            .invalidate(uri)
    }

    fun invalidate(file: File) {
        picasso
            .invalidate(file)
    }

    fun load(uri: Uri) = RequestBuilder(
        picasso.load(uri)
    )

    fun load(file: File) = RequestBuilder(
        picasso.load(file)
    )

    fun load(path: String) = RequestBuilder(
        picasso.load(path)
    )

    private fun createPicasso() = Picasso
        .get()

    /**
     * Each setter forwards to the wrapped RequestCreator and returns this, so calls can be chained
     * in any order before into.
     */
    class RequestBuilder(

        private val creator: RequestCreator

    ) {

        fun placeholder(res: Int): RequestBuilder {
            creator
                .placeholder(res)

            return this
        }

        // The callback receives true from onSuccess and false from onError. Without a callback,
        // errors are still logged.
        fun into(imageView: ImageView, callback: Function1<Boolean, Unit>? = null) = creator
            .into(
                imageView,
                ImageCallback(
                    callback = callback
                )
            )

        fun error(res: Int): RequestBuilder {
            creator
                .error(res)

            return this
        }

        fun resize(width: Int, height: Int): RequestBuilder {
            creator
                .resize(width, height)

            return this
        }

        fun transform(
            transformations: List<Transformation>
        ): RequestBuilder {
            creator
                .transform(transformations)

            return this
        }

        fun transform(
            transformation: Transformation
        ) = transform(listOf(transformation))

        private class ImageCallback(

            private val callback: Function1<Boolean, Unit>?

        ) : Callback {
            override fun onError(
                e: Exception?
            ) {
                // A null exception and a null message both become the fixed text, so the log line
                // never shows null.
                val message = e
                    ?.message
                    .let { nullable ->
                        return@let nullable ?: "without exception"
                    }

                AppLog.error(
                    tag = "PICASSO_ERROR",
                    msg = "exception: $message"
                )

                callback?.invoke(
                    false
                )
            }

            override fun onSuccess() {
                callback?.invoke(
                    true
                )
            }
        }
    }
}
