/*
 * Lookup and compaction for IntKeyMap's parallel sorted key and value arrays, where removed
 * entries stay as markers until they are packed out.
 */
package app.intmap

import app.search.binarySearch

// Marks a removed slot until compact() packs the arrays.
private val REMOVED = Any()

internal fun compact(map: IntKeyMap) {
    removeTombstones(map)
}

internal fun removedMarker(): Any = REMOVED

internal fun IntKeyMap.findValue(key: Int): Any? {
    val index = binarySearch(keys, used, key)
    return if (index >= 0) {
        // A slot marked removed answers null, the same as a missing key.
        values[index].takeUnless { it === REMOVED }
    } else {
        null
    }
}

/**
 * Slides live entries left in order and nulls the vacated value slots. For example, keys [1,3,5]
 * with values [a,REMOVED,c] and used 3 become [1,5] and [a,c] with used 2.
 */
private fun removeTombstones(map: IntKeyMap) {
    var index = 0
    val size = map.used
    val keys = map.keys
    val values = map.values
    var j = 0
    while (j < size) {
        val value = values[j]
        if (value !== REMOVED) {
            if (j != index) {
                keys[index] = keys[j]
                values[index] = value
                values[j] = null
            }
            ++index
        }
        ++j
    }
    map.garbage = false
    map.used = index
}
