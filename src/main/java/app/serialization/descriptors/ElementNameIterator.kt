/*
 * Yields a descriptor's element names in index order, counting down from elementsCount.
 */
package app.serialization.descriptors

internal class ElementNameIterator(private val descriptor: SerialDescriptor) : Iterator<String> {

    private var remaining = descriptor.elementsCount

    override fun hasNext(): Boolean = remaining > 0

    override fun next(): String =
        descriptor.getElementName(descriptor.elementsCount - remaining--)
}
