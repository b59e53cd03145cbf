package util

/**
 * The size as text in binary units, as app.util.formatSize writes it: 1536 gives "2kB".
 */
fun Long.formatSize(): String = app.util.formatSize(toDouble())
