/*
 * Supplies one story fragment per help page, with the page count set by the caller; only the
 * visible page is resumed.
 */
package br.com.obnelia.appmail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import stories.StoriesNavigator
import stories.StoryType

internal class HelpPagerAdapter(fm: FragmentManager, private val pageCount: Int): FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = pageCount

    override fun getItem(i: Int): Fragment {
        // Indexes 0 to 2 map to fixed story types; index 3 and every index above it show the
        // payment scheduler story.
        return when(i) {
            0 -> StoriesNavigator.newInstance(StoryType.ATTACHMENT)
            1 -> StoriesNavigator.newInstance(StoryType.CONTACT_SEARCH)
            2 -> StoriesNavigator.newInstance(StoryType.APP_PROTECTION)
            else -> StoriesNavigator.newInstance(StoryType.PAYMENT_SCHEDULER)
        }
    }
}
