/*
 * A sealed serial kind with exactly two singleton subkinds.
 */
package app.serialization.descriptors

public sealed class GroupKind : SerialKind() {
    public object First: GroupKind()
    public object Second: GroupKind()
}
