/*
 * Backs a tab pager with two parallel lists, fragments and titles, which addFragment fills in
 * order and getItem, getCount and getPageTitle read by position. setPrimaryItem keeps the fragment
 * of the page now shown in primaryFragment.
 */
package app.fragments

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.ui.base.BaseFragment

internal class TabPagerAdapter(
    private val fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager) {

    private val fragmentList = ArrayList<Fragment>()
    private val fragmentTitleList = ArrayList<String>()

    var primaryFragment: Fragment? = null

    override fun getItem(position: Int): Fragment = fragmentList[position]

    // Reuses an instance of the same class that the fragment manager already holds.
    fun addFragment(fragment: Fragment, title: String) {
        // Matches by exact runtime class, so an instance the manager already holds, such as one it
        // restored, is used in place of the new one.
        val addedFragment = fragmentManager.fragments.firstOrNull { it::class.java == fragment::class.java }
        if (addedFragment != null) {
            fragmentList.add(addedFragment)
        } else {
            fragmentList.add(fragment)
        }
        // The title is added on both branches, so both lists stay the same length and share
        // indices.
        fragmentTitleList.add(title)
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragmentTitleList[position]
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        if (primaryFragment != `object`) {
            // as? gives null when the page object is not a Fragment.
            primaryFragment = `object` as? Fragment
        }
        super.setPrimaryItem(container, position, `object`)
    }
}
