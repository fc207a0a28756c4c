/*
 * Bottom-sheet dialog that shows portfolio images full size in a pager. The factory puts the image
 * list, the start page and the avatar flag into the arguments bundle, onAttach reads them back,
 * and onViewCreated builds the ImagePagerAdapter over that list and wires up the pager. For
 * non-avatar galleries with more than one image, PageChangeListener calls updatePageIndicator to
 * keep the counter in step. Views are looked up through a cache that is cleared when the view is
 * destroyed.
 */
package app.imageviewer

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import app.click.ActionClickRouter
import app.dialogs.BaseBottomSheetDialog
import app.portfolio.model.PortfolioImage
import com.selbenia.feelqueen.R
import search2.BottomSheetShowListener

class ImageViewerDialogFragment : BaseBottomSheetDialog() {

    private var adapter: ImagePagerAdapter? = null
    private var images = ArrayList<PortfolioImage>()
    private var selectedPage = DEFAULT_PAGE
    private var isAvatarImage = false

    /**
     * Holds the views found by id in the current view hierarchy. onDestroyView empties it, so a
     * recreated view is never served stale entries.
     */
    private val viewCache98 = mutableMapOf<Int, View>()

    companion object Factory {
        const val DEFAULT_PAGE = 0
        fun newInstance(
            images: ArrayList<PortfolioImage>,
            selectedPage: Int = DEFAULT_PAGE,
            isAvatarImage: Boolean = false,
        ): ImageViewerDialogFragment {
            val a = ImageViewerDialogFragment()
            val b = Bundle()
            b.putSerializable("images", images)
            b.putInt("selected_page", selectedPage)
            b.putBoolean("is_avatar_image", isAvatarImage)
            a.arguments = b
            return a
        }
    }

    /**
     * Arguments are read here rather than at construction, so a fragment that the system recreates
     * still gets its images back from the saved arguments bundle.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { bundle ->
            images = (bundle.getSerializable("images") as? ArrayList<PortfolioImage>) ?: ArrayList()
            selectedPage = bundle.getInt("selected_page", DEFAULT_PAGE)
            isAvatarImage = bundle.getBoolean("is_avatar_image", false)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also { dialog ->
            dialog.setOnShowListener(BottomSheetShowListener(this, 2))
        }
    }

    override fun layoutResId(): Int = R.layout.fragment_full_size_image

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(true)
        context?.let {
            // The adapter is built once per fragment instance and kept across view recreation. It
            // holds the same list object that was read in onAttach.
            if (adapter == null) {
                adapter = ImagePagerAdapter(it, images, isAvatarImage)
            }
            (findView(R.id.viewPagerImages) as ViewPager?)?.adapter = adapter
            (findView(R.id.viewPagerImages) as ViewPager?)?.offscreenPageLimit = images.size
            // Only non-avatar galleries with more than one image listen for page changes and jump
            // to the chosen page. Otherwise the pager stays on page 0 and the counter text is not
            // set here.
            if (!isAvatarImage && images.size > 1) {
                (findView(R.id.viewPagerImages) as ViewPager?)?.addOnPageChangeListener(
                    PageChangeListener(this)
                )
                (findView(R.id.viewPagerImages) as ViewPager?)?.setCurrentItem(selectedPage, false)
                updatePageIndicator(selectedPage)
            }
        }
        if (!isAvatarImage) (findView(R.id.tvCurrentPage) as AppCompatTextView?)?.visibility = View.VISIBLE
        (findView(R.id.imageCloseDialog) as AppCompatImageView?)?.setOnClickListener((ActionClickRouter(
            19,
            this
        )))
    }

    fun updatePageIndicator(currentPage: Int) {
        (findView(R.id.tvCurrentPage) as AppCompatTextView?)?.run {
            // The counter is one-based: page index 2 of five images shows 3/5, and with no adapter
            // the total reads 0.
            text = "${currentPage + 1}/${adapter?.images?.size ?: 0}"
        }
    }

    override fun clearViews(): Unit = viewCache98.clear()

    /**
     * Returns the cached view if there is one; otherwise it searches the fragment's view and
     * caches only a hit. A missing id is searched again next time, and null comes back while the
     * fragment has no view.
     */
    override fun findView(id: Int): View? {
        var v = viewCache98[id]
        if (v == null) {
            v = this.view?.let { view ->
                view.findViewById<View>(id)?.also {
                    viewCache98[id] = it
                }
            }
        }
        return v
    }
}
