/*
 * Registers a Koin factory for FilterFormViewModel by building the definition by hand with
 * internal Koin types. A lambda takes FilterData from the call parameters and resolves
 * FilterRepository from the scope. That lambda is wrapped in a root-scope BeanDefinition of kind
 * Factory, and the definition is then indexed by its primary type.
 */
@file:OptIn(KoinInternalApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.filter

import br.com.obnelia.lib.filters.data.FilterData
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.KoinDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.dsl.module
import app.filter.form.FilterFormViewModel
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.registry.ScopeRegistry
import app.filter.data.FilterRepository
import org.koin.core.scope.Scope

val filterModule: Module = module {

    // Callers must pass FilterData as the first parameter, because elementAt(0, ...) reads it by
    // position.
    val createViewModel: Scope.(ParametersHolder) -> FilterFormViewModel = { parameters ->
        val data: FilterData = parameters.elementAt(0, FilterData::class)
        FilterFormViewModel(
            repository = get(FilterRepository::class, null, null),
            filter = data
        )
    }
    // Kind.Factory makes each request build a new view model.
    val factory = FactoryInstanceFactory(
        BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            FilterFormViewModel::class,
            null,
            createViewModel,
            Kind.Factory,
            emptyList(),
        )
    )
    // Indexes the factory under FilterFormViewModel, so that lookups of that class resolve to this
    // definition.
    indexPrimaryType(factory)
    KoinDefinition(this, factory)
}
