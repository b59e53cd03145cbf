/*
 * Builds the main-thread coroutine dispatcher when the object is first initialised. It wraps an
 * asynchronous Handler on the main looper and becomes null if any step throws. From API 28,
 * createHandler calls Handler.createAsync through reflection. Below 28 it uses the hidden
 * three-argument constructor, and it falls back to a plain Handler when that constructor is
 * missing or async is false.
 */
package app.dispatch.main

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainDispatcherFactory {

    @Volatile
    private var choreographer: Choreographer? = null

    @JvmField
    val main: HandlerMainDispatcher? = try {
        HandlerContext(createHandler(Looper.getMainLooper(), true))
    } catch (e: Throwable) {
        // Catching Throwable keeps object initialisation from failing, and callers must handle a
        // null main.
        null
    }

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        return if (async) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val method = Handler::class.java.getDeclaredMethod(
                    "createAsync",
                    Looper::class.java,
                )
                method.invoke(null, looper) as Handler
            } else {
                // Before P, use the hidden async constructor when it exists.
                val constructor = try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType,
                    )
                } catch (e: NoSuchMethodException) {
                    return Handler(looper)
                }
                constructor.newInstance(looper, null, true)
            }
        } else {
            Handler(looper)
        }
    }
}
