/*
 * Builds serial descriptors after rejecting blank names. Primitive descriptors come from
 * PrimitiveDescriptors; the others run the builder lambda to collect their elements.
 */
package app.serialization.descriptors

import app.serialization.primitives.PrimitiveDescriptors

fun buildPrimitiveSerialDescriptor(serialName: String, kind: PrimitiveKind): SerialDescriptor {
  require(serialName.isNotBlank()) { "Blank serial names are prohibited" }
  return PrimitiveDescriptors.descriptor(serialName, kind)
}

fun buildSerialDescriptor(
  serialName: String,
  kind: SerialKind,
  vararg typeParameters: SerialDescriptor,
  builder: ClassSerialDescriptorBuilder.() -> Unit = {}
): SerialDescriptor {
  require(serialName.isNotBlank()) { "Blank serial names are prohibited" }
  // Class kinds are refused here and must go through buildClassSerialDescriptor.
  require(kind != StructureKind.ClassKind) { "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead" }
  val sdBuilder = ClassSerialDescriptorBuilder(/* serialName= */ serialName)
  builder(sdBuilder)
  // The element count is read from the builder after the lambda has run.
  return SerialDescriptorImpl(serialName, kind, sdBuilder.elementDescriptors.size, typeParameters.toList(), sdBuilder)
}
