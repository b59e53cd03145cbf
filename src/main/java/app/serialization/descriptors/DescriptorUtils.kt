/*
 * Helpers for contextual descriptors: unwrapping wrapped descriptors down to a captured class and
 * looking that class up in a serializers module.
 */
package app.serialization.descriptors

import app.serialization.internal.WrappedDescriptor
import app.serialization.modules.SerializersModule
import kotlin.reflect.KClass

public fun SerialDescriptor.capturedKClass(): KClass<*>? = when (this) {
    is ContextualDescriptor -> context
    is WrappedDescriptor -> original.capturedKClass()
    else -> null
}

/**
 * Returns null when no class is captured or the module has no contextual entry for it.
 */
public fun SerializersModule.contextualDescriptor(descriptor: SerialDescriptor): SerialDescriptor? {
    val context = descriptor.capturedKClass() ?: return null
    return getContextual(context)?.descriptor
}

public fun SerialDescriptor.contextualized(context: KClass<*>): SerialDescriptor =
    ContextualDescriptor(this, context)
