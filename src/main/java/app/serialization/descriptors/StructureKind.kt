/*
 * A closed set of structure kinds (class, list, map and object), each a singleton SerialKind.
 */
package app.serialization.descriptors

sealed class StructureKind : SerialKind() {
  object ClassKind: app.serialization.descriptors.StructureKind()

  object ListKind: app.serialization.descriptors.StructureKind()

  object MapKind: app.serialization.descriptors.StructureKind()

  object ObjectKind: app.serialization.descriptors.StructureKind()
}
