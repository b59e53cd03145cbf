package app.calendar.util

import java.io.ByteArrayInputStream
import java.util.zip.GZIPInputStream

/**
 * Descompacta um array de bytes comprimido em gzip e retorna o conteúdo como String.
 *
 * @return String com o conteúdo do arquivo gzip descompactado, ou string vazia em caso de erro.
 */
fun ByteArray.gunzip(): String =
    try {
        // Any failure, such as input that is not gzip or is truncated, returns "". Callers cannot
        // tell that apart from empty content.
        GZIPInputStream(ByteArrayInputStream(this))
            .bufferedReader()
            .use { it.readText() }
    } catch (e: Exception) {
        ""
    }
