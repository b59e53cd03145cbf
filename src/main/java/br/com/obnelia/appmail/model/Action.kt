package br.com.obnelia.appmail.model

import L7.c_2

/**
 * A titled action and the link it points to.
 */
data class Action(val title: String, @c_2("link_to") val linkTo: String)
