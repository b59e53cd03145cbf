/*
 * Builds a lazy ViewModel for a fragment from given store, extras and optional factory producers,
 * and offers a way to force that lazy value as a plain ViewModel.
 */
package app.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

fun <VM : ViewModel> viewModels(
        fragment: Fragment,
        viewModelClass: KClass<VM>,
        storeProducer: () -> ViewModelStore,
        extrasProducer: () -> CreationExtras,
        factoryProducer: (() -> ViewModelProvider.Factory)?
): Lazy<VM> {
    // Falls back to the fragment's default factory when none is given
    val factoryPromise = factoryProducer ?: {
        fragment.defaultViewModelProviderFactory
    }

    return ViewModelLazy(viewModelClass = viewModelClass,
        storeProducer = storeProducer,
        factoryProducer = factoryPromise,
        extrasProducer = extrasProducer
    )
}

/**
 * Reading the value makes ViewModelLazy fetch or create the ViewModel on first access and return
 * the cached instance afterwards.
 */
fun <VM : ViewModel> Lazy<VM>.unwrapViewModel(): ViewModel = getLazyValue()

private fun <VM : ViewModel> Lazy<VM>.getLazyValue(): ViewModel = value
