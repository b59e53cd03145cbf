/*
 * Looks up by KClass a ContextualSerializer. The nested interface exposes only that serializer's
 * descriptor.
 */
package app.serialization.modules

import app.serialization.descriptors.SerialDescriptor
import kotlin.reflect.KClass

/**
 * The serializers chosen at run time for contextual classes.
 */
interface SerializersModule {

    /**
     * null when the module has no serializer for kClass.
     */
    fun getContextual(kClass: KClass<*>): ContextualSerializer?

    interface ContextualSerializer {
        val descriptor: SerialDescriptor
    }
}
