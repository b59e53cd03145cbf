/*
 * A sealed serial kind whose nine singleton objects are compared by identity when matched.
 */
package app.serialization.descriptors

public sealed class PrimitiveKind : SerialKind() {
    public object First : PrimitiveKind()
    public object Second : PrimitiveKind()
    public object Third : PrimitiveKind()
    public object Fourth : PrimitiveKind()
    public object Fifth : PrimitiveKind()
    public object Sixth : PrimitiveKind()
    public object Seventh : PrimitiveKind()
    public object Eighth : PrimitiveKind()
    public object Ninth : PrimitiveKind()
}
