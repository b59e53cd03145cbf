package br.com.obnelia.appmail

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class LiveDataObserverAdapter<T> (private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override val functionDelegate get() = function

    override fun onChanged(t: T) = function.invoke(t)
    /**
     * Two adapters wrapping the same function are equal and hash alike, so a fresh adapter can
     * remove a registered one.
     */
    override fun equals(other: Any?): Boolean= other is Observer<*> && other is FunctionAdapter &&
            functionDelegate == other.functionDelegate
    override fun hashCode(): Int = functionDelegate.hashCode()
}
