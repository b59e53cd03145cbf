/*
 * Keeps one lazily created instance per factory. get creates it under a lock on first use and
 * returns the same object afterward. drop hands it to onClose and clears it, so the next get
 * builds it again.
 */
package app.di.instance

import app.di.definition.DefinitionKey
import org.koin.mp.KoinPlatformTools
import app.di.scope.Scope

/**
 * Single instance factory
 *
 * Hold a stable value
 */
class SingleInstanceFactory(beanDefinition: DefinitionKey) :
    InstanceFactory(beanDefinition) {

    private var instance: Any? = null

    override fun create(context: InstanceContext): Any? {
        return if (instance == null) super.create(context) else requireInstance()
    }

    override fun isCreated(context: InstanceContext?): Boolean {
        return instance != null
    }

    override fun drop(scope: Scope?) {
        beanDefinition.callbacks.onClose?.invoke(instance)
        instance = null
    }

    override fun dropAll() {
        drop()
    }

    /**
     * @see InstanceFactory.create
     */
    override fun get(context: InstanceContext): Any? {
        // The lock makes concurrent first calls create the instance only once.
        KoinPlatformTools.synchronized(this) {
            if (!isCreated(context)) {
                instance = create(context)
            }
        }
        return requireInstance()
    }

    private fun requireInstance(): Any {
        // Throws IllegalStateException if create produced null.
        return checkNotNull(instance) { "Single instance created couldn't return value" }
    }
}
