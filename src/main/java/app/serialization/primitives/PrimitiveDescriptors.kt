/*
 * Makes a new Primitive on each descriptor call. Two are equal when name and kind match, so
 * callers can compare them instead of sharing one instance.
 */
package app.serialization.primitives

import app.serialization.descriptors.PrimitiveKind
import app.serialization.descriptors.SerialDescriptor

/**
 * Descriptors of primitive values, which have no elements.
 */
object PrimitiveDescriptors {

    fun descriptor(serialName: String, kind: PrimitiveKind): SerialDescriptor = Primitive(serialName, kind)

    private class Primitive(override val serialName: String, override val kind: PrimitiveKind) : SerialDescriptor {
        override val elementsCount: Int get() = 0

        // Every index-based accessor fails, since elementsCount is 0 and no index is in range.
        override fun getElementName(index: Int): String = noElements()
        override fun getElementIndex(name: String): Int = noElements()
        override fun getElementAnnotations(index: Int): List<Annotation> = noElements()
        override fun getElementDescriptor(index: Int): SerialDescriptor = noElements()
        override fun isElementOptional(index: Int): Boolean = noElements()

        // Returning Nothing lets one helper serve every return type. error throws
        // IllegalStateException naming the descriptor.
        private fun noElements(): Nothing = error("Primitive descriptor $serialName does not have elements")

        override fun toString(): String = "PrimitiveDescriptor($serialName)"

        override fun equals(other: Any?): Boolean =
            other is Primitive && serialName == other.serialName && kind == other.kind

        // Hashes the same two fields that equals compares, so equal primitives hash alike.
        override fun hashCode(): Int = serialName.hashCode() + 31 * kind.hashCode()
    }
}
