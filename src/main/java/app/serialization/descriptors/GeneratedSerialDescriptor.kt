/*
 * Holds the element metadata collected by a DescriptorBuilder in parallel arrays indexed by
 * element position, plus a map from name to index. Index-based getters read those arrays directly.
 * Equality checks serial name, type parameters, element count and each element's serial name and
 * kind. The hash comes only from type parameters and is computed once, on first use.
 */
package app.serialization.descriptors

import app.serialization.internal.DescriptorProvider
import app.serialization.internal.hashCodeImpl
import app.serialization.internal.toDescriptorArray

public class GeneratedSerialDescriptor(
    override val serialName: String,
    override val kind: SerialKind,
    override val elementsCount: Int,
    typeParameters: List<SerialDescriptor>,
    builder: DescriptorBuilder
) : SerialDescriptor, DescriptorProvider {

    override val annotations: List<Annotation> = builder.annotations
    /**
     * A set, so repeated names collapse into one entry.
     */
    override val elementNames: Set<String> = builder.elementNames.toHashSet()
    private val elementNamesArray: Array<String> = builder.elementNames.toTypedArray()
    private val elementDescriptorArray: Array<SerialDescriptor> = builder.elementDescriptors.toDescriptorArray()
    private val elementAnnotationsArray: Array<List<Annotation>> = builder.elementAnnotations.toTypedArray()
    private val elementOptionalArray: BooleanArray = builder.elementOptionals.toBooleanArray()
    /**
     * If a name repeats, associate keeps the last index for it.
     */
    private val nameIndex: Map<String, Int> = elementNamesArray.withIndex().associate { it.value to it.index }
    private val typeParameterDescriptors = typeParameters.toDescriptorArray()
    private val hashCodeValue by lazy { hashCodeImpl(typeParameterDescriptors) }

    /**
     * Both flags defer to the interface defaults.
     */
    override val isNullable: Boolean get() = super.isNullable
    override val isInline: Boolean get() = super.isInline

    // -3 is returned for a name that has no element
    override fun getElementIndex(name: String): Int = nameIndex[name] ?: -3

    /**
     * These getters index the arrays directly, so an index outside 0 until elementsCount throws.
     */
    override fun getElementName(index: Int): String = elementNamesArray[index]
    override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptorArray[index]
    override fun getElementAnnotations(index: Int): List<Annotation> = elementAnnotationsArray[index]
    override fun isElementOptional(index: Int): Boolean = elementOptionalArray[index]

    /**
     * Element names, annotations and optionality take no part in equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeneratedSerialDescriptor) return false

        if (serialName != other.serialName) return false
        if (!typeParameterDescriptors.contentEquals(other.typeParameterDescriptors)) return false
        if (elementsCount != other.elementsCount) return false

        for (index in 0 until elementsCount) {
            if (getElementDescriptor(index).serialName != other.getElementDescriptor(index).serialName) return false
            if (getElementDescriptor(index).kind != other.getElementDescriptor(index).kind) return false
        }

        return true
    }

    override fun hashCode(): Int = hashCodeValue

    /**
     * Elements named x and y with serial name Int under serialName Point print as "Point(x: Int,
     * y: Int)".
     */
    override fun toString(): String = (0 until elementsCount).joinToString(", ", "$serialName(", ")") {
        describeElement(it)
    }

    private fun describeElement(index: Int): CharSequence = "${getElementName(index)}: ${getElementDescriptor(index).serialName}"
}
