/*
 * Builds a fresh instance through create on every get and keeps none, so dropping has nothing to
 * release.
 */
package app.di.instance

import app.di.definition.DefinitionKey
import app.di.scope.Scope

/**
 * Instance factory returning a new instance each call
 */
class FactoryInstanceFactory(beanDefinition: DefinitionKey) :
    InstanceFactory(beanDefinition) {
    override fun get(context: InstanceContext): Any? {
        return create(context)
    }

    override fun drop(scope: Scope?) {
        // No instance is kept, so onClose receives null.
        beanDefinition.callbacks.onClose?.invoke(null)
    }

    override fun dropAll() {}
}
