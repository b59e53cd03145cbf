/*
 * Gives a pager exactly one page, a SinglePageFragment built with the expanded flag, and only the
 * shown fragment is resumed.
 */
package pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.box.view.SinglePageFragment
import androidx.fragment.app.FragmentPagerAdapter

class SinglePageAdapter(private val expanded: Boolean, fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = 1

    override fun getItem(position: Int): Fragment = SinglePageFragment.newInstance(expanded)

}
