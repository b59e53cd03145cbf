/*
 * Stores up to ten ints with a bitmask whose bit i marks slot i as filled; put sets both slot and
 * bit, and the getters check the bit before reading, returning a fallback when the slot is unset.
 */
package app.listener

/**
 * Ten int slots with a bitmask recording which slots are set
 */
class MaskedIntArray {
    private val values2: IntArray = IntArray(10)
    /**
     * Mask of filled slots, e.g. after put(1, x) and put(5, y) it equals 34.
     */
    private var values: Int = 0




    operator fun get(i: Int):Int {
        return values2[i]
    }
    fun getSlot1OrNegative(): Int {
        return if ((this.values and 2) != 0) this.values2[1] else -1
    }
    fun getSlot7OrMax() : Int {
        if (((this.values shr 7) and 1) != 0)
            return this.values2[7]
        else
            return 0xffff
    }



    fun getSlot4OrMax() : Int {
        if (((this.values shr 4) and 1) != 0)
            return this.values2[4]
        else
            return Int.MAX_VALUE
    }
    fun getSlot5OrDefault(def: Int) : Int {
        if ((this.values and 32) != 0) return this.values2[5]
        else return def
    }

    fun has(i: Int): Boolean {
        return ((1 shl i) and this.values) != 0
    }

    /**
     * Indices outside 0..9 are ignored, but this is still returned so calls can be chained.
     */
    fun put(i: Int, v: Int): MaskedIntArray {
        if(i>=0 && i < values2.size) {
            values = values or (1 shl i)
            values2[i] = v
        }
        return this
    }


    fun putAll(other: MaskedIntArray) {
        for(i in 0 until values2.size){
            if(other.has(i)) {
                put(i, other[i])
            }
        }
    }


    /**
     * Counts set bits, so a mask of 34 gives 2.
     */
    fun size(): Int {
        return Integer.bitCount(this.values)
    }

    companion object
}
