/*
 * Exposes a descriptor's element descriptors and element names as Iterables, each iteration
 * getting a new iterator in element order.
 */
package app.serialization.descriptors

public fun SerialDescriptor.elementDescriptors(): Iterable<SerialDescriptor> = object : Iterable<SerialDescriptor> {
    override fun iterator(): Iterator<SerialDescriptor> = ElementDescriptorIterator(this@elementDescriptors)
}

public fun SerialDescriptor.elementNames(): Iterable<String> = object : Iterable<String> {
    override fun iterator(): Iterator<String> = ElementNameIterator(this@elementNames)
}
