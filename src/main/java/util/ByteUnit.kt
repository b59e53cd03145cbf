/*
 * bytes() and toBytes() return the same count: MB gives 1048576.
 */
package util

/**
 * Binary size units: one KB is 1024 bytes.
 */
enum class ByteUnit(private val count: Long) {
    KB(1024L),
    MB(1024L * 1024L),
    GB(1024L * 1024L * 1024L);

    fun bytes(): Long = count

    fun toBytes(): Long = count
}
