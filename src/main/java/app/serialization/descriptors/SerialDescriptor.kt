/*
 * Element accessors take an index from 0 to elementsCount − 1. The defaults describe a
 * non-nullable, non-inline type with no annotations. WrappedDescriptor overrides isNullable, and
 * both it and ContextualDescriptor pass everything else through to their original.
 */
package app.serialization.descriptors

/**
 * The shape of a serializable type: its name, kind and named elements, read by index.
 */
interface SerialDescriptor {
    val serialName: String
    val kind: SerialKind
    val elementsCount: Int

    val isNullable: Boolean get() = false
    val isInline: Boolean get() = false
    val annotations: List<Annotation> get() = emptyList()

    fun getElementName(index: Int): String

    /**
     * -3 when no element has that name.
     */
    fun getElementIndex(name: String): Int

    fun getElementAnnotations(index: Int): List<Annotation>

    fun getElementDescriptor(index: Int): SerialDescriptor

    fun isElementOptional(index: Int): Boolean
}
