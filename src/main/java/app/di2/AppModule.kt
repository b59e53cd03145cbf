/*
 * Declares an empty Koin module and exposes it through getAppModule.
 */
package app.di2

import org.koin.core.module.Module
import org.koin.dsl.module

private val appModule = module { }

fun getAppModule(): Module = appModule
