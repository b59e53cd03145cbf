/*
 * If a subclass has no simple name, such as an anonymous object, toString falls back to
 * SerialKind.
 */
package app.serialization.descriptors

/**
 * What a descriptor stands for; the kinds are the objects of StructureKind, PrimitiveKind and
 * GroupKind. A kind prints as its own name.
 */
abstract class SerialKind {
    override fun toString(): String = this::class.simpleName ?: "SerialKind"
}
