/*
 * Holds help links in a mutable list that starts empty; callers add to it directly.
 */
package model

/** The help links read from Remote Config. */
class HelpLinks {
    val items: MutableList<HelpLink> = mutableListOf()
}
