/*
 * attributes is the array passed to obtainStyledAttributes. The other values are positions in the
 * returned TypedArray, not attribute ids, and are read with calls such as getColor(activeColor,
 * fallback).
 */
package app.stories.styleables

import br.com.obnelia.appmail.R

/** The styleable of NavigationStoriesIndicator. */
object StoriesIndicatorStyleable {
    val attributes: IntArray = R.styleable.NavigationStoriesIndicator
    val activeColor = R.styleable.NavigationStoriesIndicator_stories_activeColor
    val inactiveColor = R.styleable.NavigationStoriesIndicator_stories_inactiveColor
    val segmentCount = R.styleable.NavigationStoriesIndicator_stories_segmentCount
    val cornerRadius = R.styleable.NavigationStoriesIndicator_stories_cornerRadius
    val segmentGap = R.styleable.NavigationStoriesIndicator_stories_segmentGap
    val segmentDuration = R.styleable.NavigationStoriesIndicator_stories_segmentDuration
}
