/*
 * Declares element names as a Set, with no order or duplicates, unlike getElementName's index
 * lookup.
 */
package app.serialization.internal

/**
 * A descriptor that keeps the set of its element names.
 */
interface DescriptorProvider {
    val elementNames: Set<String>
}
