package pager

import android.view.View
import androidx.fragment.app.Fragment

/**
 * A screen whose pages sit in a ViewPager (R.id.viewPager); a posted action can turn it to a
 * page. Views are looked up in the fragment's view once and kept until the view is destroyed.
 */
abstract class PagerFragment : Fragment() {

    private val viewCache = HashMap<Int, View>()

    /**
     * Null while the view does not exist or holds no view with this id; misses are not kept.
     */
    fun getCachedView(id: Int): View? {
        viewCache[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }
}
