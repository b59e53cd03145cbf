/*
 * Provides helpers for descriptor implementations. One turns an optional list into an array, and
 * the other hashes a descriptor from its parts.
 */
package app.serialization.internal

import app.serialization.descriptors.SerialDescriptor
import app.serialization.descriptors.elementDescriptors
import app.serialization.descriptors.elementNames

/**
 * One shared instance covers every null or empty list, so those cases allocate no new array.
 */
private val EMPTY_DESCRIPTOR_ARRAY: Array<SerialDescriptor> = arrayOf()

fun List<SerialDescriptor>?.toDescriptorArray(): Array<SerialDescriptor> =
    if (isNullOrEmpty()) EMPTY_DESCRIPTOR_ARRAY else toTypedArray()

/**
 * Mixes the name, the type parameters, the element names and the element serial names, in that
 * order, so descriptors that are equal hash alike.
 */
fun SerialDescriptor.hashCodeImpl(typeParams: Array<SerialDescriptor>): Int {
    var result = serialName.hashCode()
    result = 31 * result + typeParams.contentHashCode()
    // The fold starts at 1, so a descriptor with no elements contributes 1 at this step.
    result = 31 * result + elementNames().fold(1) { hash, name -> 31 * hash + name.hashCode() }
    // Only each element's serialName is mixed in, not its full hashCode, so hashing never descends
    // into nested descriptors.
    result = 31 * result + elementDescriptors().fold(1) { hash, element -> 31 * hash + element.serialName.hashCode() }
    return result
}
