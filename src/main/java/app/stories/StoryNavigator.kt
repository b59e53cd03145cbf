/*
 * Adds a reload call and touch-down/touch-up hooks to the channel moves of StoriesNavigator.
 */
package app.stories

/** A channel's story pager as its pages see it. */
interface StoryNavigator : StoriesNavigator {
    fun reloadContent()
    fun onTouchDown()
    fun onTouchUp()
}
