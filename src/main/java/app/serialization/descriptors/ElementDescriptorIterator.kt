/*
 * Walks a descriptor's element descriptors in index order by counting down the elements left.
 */
package app.serialization.descriptors

internal class ElementDescriptorIterator(private val descriptor: SerialDescriptor) :
    Iterator<SerialDescriptor> {

    private var remaining = descriptor.elementsCount

    override fun hasNext(): Boolean = remaining > 0

    /**
     * Index is elementsCount minus remaining before decrement, so three elements give 0, 1, 2.
     */
    override fun next(): SerialDescriptor =
        descriptor.getElementDescriptor(descriptor.elementsCount - remaining--)
}
