/*
 * Delegates every element query to original and changes only the name, equality and hash. With
 * original named Any and context Date, serialName is Any<Date>. An anonymous class has no
 * simpleName, which gives Any<null>.
 */
package app.serialization.descriptors

import kotlin.reflect.KClass

/**
 * original, marked with the class whose serializer the module picks at run time.
 */
class ContextualDescriptor(
    val original: SerialDescriptor,
    val context: KClass<*>
) : SerialDescriptor by original {

    override val serialName: String = "${original.serialName}<${context.simpleName}>"

    override fun equals(other: Any?): Boolean =
        other is ContextualDescriptor && original == other.original && context == other.context

    override fun hashCode(): Int = 31 * context.hashCode() + serialName.hashCode()
}
