/*
 * Iterators over an IntKeyMap by position: one yields keyAt and the other valueAt, for positions
 * from 0 up to size(), which is read again on every hasNext().
 */
package app.intmap

fun IntKeyMap.indexIterator(): IntIterator = object : IntIterator() {
    private var index = 0

    override fun hasNext(): Boolean = index < this@indexIterator.size()

    override fun nextInt(): Int = this@indexIterator.keyAt(index++)
}

fun IntKeyMap.valueIterator(): Iterator<Any?> = object : Iterator<Any?> {
    private var index = 0

    override fun hasNext(): Boolean = index < this@valueIterator.size()

    override fun next(): Any? = this@valueIterator.valueAt(index++)
}
