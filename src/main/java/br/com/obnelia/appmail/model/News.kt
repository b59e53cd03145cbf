package br.com.obnelia.appmail.model

/**
 * Representa uma novidade
 *
 * @param iconResource id de um resource
 *
 * @param title titulo
 * @param description corpo com informações sobre a novidade
 *
 * @param btnTitleNegative título do botão secundário, opcional
 * @param btnTitlePositive titulo do botão principal
 */

data class News(
    val iconResource: Int,
    val title: String,
    val description: String,
    val btnTitleNegative: String? = null,
    val btnTitlePositive: String
)
