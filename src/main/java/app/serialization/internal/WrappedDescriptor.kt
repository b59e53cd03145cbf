/*
 * Passes kind, elements and annotations through from original; only the name, isNullable and
 * equality differ. A descriptor named User becomes User?, and its hash is original's hash times
 * 31.
 */
package app.serialization.internal

import app.serialization.descriptors.SerialDescriptor

/**
 * The nullable form of original: the same elements, a name ending in "?".
 */
class WrappedDescriptor(val original: SerialDescriptor) : SerialDescriptor by original {

    override val serialName: String = original.serialName + "?"

    override val isNullable: Boolean get() = true

    override fun equals(other: Any?): Boolean = other is WrappedDescriptor && original == other.original

    override fun hashCode(): Int = original.hashCode() * 31
}
