/*
 * Feeds a view pager from two parallel lists, one of fragments and one of titles, filled in call
 * order by addFragment. The page at index i shows fragmentList[i] titled titleList[i]. Nothing is
 * ever removed, and getCount reports the list size.
 */
package app.payment4

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.ui.base.BaseFragment

class PaymentPagerAdapter(private val fragmentManager: FragmentManager): FragmentPagerAdapter(fragmentManager) {

    private val fragmentList=ArrayList<Fragment>()
    private val titleList=ArrayList<String>()
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    /**
     * Each call adds exactly one entry to both lists, so fragment and title indexes stay aligned.
     */
    fun addFragment(newFragment: BaseFragment,title:String){
        // reuse a fragment of the same class that the fragment manager already holds
        for (oldFragment in fragmentManager.fragments)
            if (oldFragment!!.javaClass == newFragment.javaClass) {
                fragmentList.add(oldFragment)
                titleList.add(title)
                return
            }

        fragmentList.add(newFragment)
        titleList.add(title)
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titleList[position]
    }

}
