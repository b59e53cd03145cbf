package util

import app.calendar.util.compressGzip

/**
 * The UTF-8 text gzip-compressed; the reverse is app.calendar.util.gunzip.
 */
fun String.gzip(): ByteArray = compressGzip()
