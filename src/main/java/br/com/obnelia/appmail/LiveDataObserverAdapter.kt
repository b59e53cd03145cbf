/*
 * Wraps a Kotlin lambda as a LiveData Observer. Equality and hashCode delegate to the wrapped
 * function, so two adapters around the same lambda count as one observer.
 */
package br.com.obnelia.appmail

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class LiveDataObserverAdapter<T> (private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(t: T) = function.invoke(t)
    override fun equals(other: Any?): Boolean= other is Observer<*> && other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
