/*
 * All four functions return the same Koin from the component's getKoin; the names differ only at
 * their call sites.
 */
package app.di

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.Koin

/** Koin lookups for screens that resolve by class: the container that a component sees. */
object DiContainer {
    fun koin(component: ComponentCallbacks): Koin = component.getKoin()

    fun scopeOf(component: ComponentCallbacks): Koin = koin(component)

    fun getDi(component: ComponentCallbacks): Koin = koin(component)

    fun of(component: ComponentCallbacks): Koin = koin(component)
}
