/*
 * Exposes the lists read-only. ClassSerialDescriptorBuilder fills mutable lists and presents them
 * through these List types.
 */
package app.serialization.descriptors

/**
 * The element lists a descriptor is built from; the lists run in parallel, one entry per element.
 */
interface DescriptorBuilder {
    val annotations: List<Annotation>
    val elementNames: List<String>
    val elementDescriptors: List<SerialDescriptor>
    val elementAnnotations: List<List<Annotation>>
    val elementOptionals: List<Boolean>
}
