/*
 * Each element call appends one entry to all four element lists at the same position. Index i
 * therefore means the same element in every list, in the order the calls were made. The
 * annotations property can be reassigned in the block for annotations on the class itself.
 */
package app.serialization.descriptors

/**
 * Collects the elements of a descriptor in the block of buildSerialDescriptor.
 */
class ClassSerialDescriptorBuilder(val serialName: String) : DescriptorBuilder {
    override var annotations: List<Annotation> = emptyList()
    override val elementNames = mutableListOf<String>()
    override val elementDescriptors = mutableListOf<SerialDescriptor>()
    override val elementAnnotations = mutableListOf<List<Annotation>>()
    override val elementOptionals = mutableListOf<Boolean>()
    private val uniqueNames = HashSet<String>()

    /**
     * Adds one element; a name used twice is rejected.
     */
    fun element(
        elementName: String,
        descriptor: SerialDescriptor,
        annotations: List<Annotation> = emptyList(),
        isOptional: Boolean = false
    ) {
        // HashSet.add returns false for a name already present, so calling element("id", …) twice
        // throws IllegalArgumentException naming id and serialName. The check runs before any list
        // grows, so the lists stay the same length.
        require(uniqueNames.add(elementName)) { "Element with name '$elementName' is already registered in $serialName" }
        elementNames += elementName
        elementDescriptors += descriptor
        elementAnnotations += annotations
        elementOptionals += isOptional
    }
}
