package app.filter

import br.com.obnelia.lib.filters.data.FilterData
import definition.BeanDefinition
import definition.FactoryRegistration
import definition.Kind
import module.Module
import dsl.module
import app.filter.form.FilterFormViewModel
import app.di.instance.FactoryInstanceFactory
import parameter.ParametersHolder
import registry.Qualifiers
import repository.FilterRepository
import scope.Scope

/**
 * Registered in the root scope as Kind.Factory, so each resolution builds a new
 * FilterFormViewModel.
 */
val filterModule: Module = module {

    val createViewModel: Scope.(ParametersHolder) -> FilterFormViewModel = { parameters ->
        val data: FilterData = parameters.elementAt(0, FilterData::class)
        FilterFormViewModel(
            filterRepository = get(FilterRepository::class, null, null),
            parameters = data
        )
    }
    val factory = FactoryInstanceFactory(
        BeanDefinition(
            Qualifiers.rootScopeQualifier,
            FilterFormViewModel::class,
            null,
            createViewModel,
            Kind.Factory,
            emptyList(),
        )
    )
    register(factory)
    FactoryRegistration(this, factory)
}
