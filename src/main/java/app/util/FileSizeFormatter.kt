/*
 * Turns a byte count into a short label with 1024-based units: GB and MB get one decimal, kB is
 * whole, and anything under 1024 stays as raw bytes.
 */
package app.util

private const val BYTES_IN_ONE_GB = 1024 * 1024 * 1024
private const val BYTES_IN_ONE_MB = 1024 * 1024
private const val BYTES_IN_ONE_KB = 1024

fun formatSize(size: Double): String {
    return when {
        size >= BYTES_IN_ONE_GB -> "%.1fGB".format(size / BYTES_IN_ONE_GB)
        size >= BYTES_IN_ONE_MB -> "%.1fMB".format(size / BYTES_IN_ONE_MB)
        size >= BYTES_IN_ONE_KB -> "%.0fkB".format(size / BYTES_IN_ONE_KB)
        else -> "$size bytes"
    }
}
