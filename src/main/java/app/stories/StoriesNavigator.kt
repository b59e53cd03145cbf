/*
 * Declares the two moves between channels; implementations decide what happens at either end.
 */
package app.stories

/** Moves a stories sheet to the next or previous channel. */
interface StoriesNavigator {
    fun next()
    fun previous()
}
