/*
 * Creates ViewModels by resolving them from a Koin scope with an optional qualifier and
 * parameters, instead of calling a constructor.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.viewmodel.factory.AndroidParametersHolder

class ScopedViewModelFactory(
    private val viewModelClass: KClass<*>,
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parametersFactory: (() -> ParametersHolder)?,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Combines the optional parameters lambda with the creation extras that the framework
        // supplies.
        val parameters = AndroidParametersHolder(parametersFactory, extras)
        // The instance is resolved by viewModelClass, not modelClass. The unchecked cast assumes
        // the two classes match, and a mismatch fails where the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return scope.get(
            clazz = viewModelClass,
            qualifier = qualifier,
        ) { parameters } as T
    }
}
