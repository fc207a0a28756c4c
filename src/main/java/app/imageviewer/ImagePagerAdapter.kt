/*
 * Pager adapter that shows one page per portfolio image. Each page inflates a square layout, loads
 * the image's thumb into it with Picasso and a placeholder picked by the avatar flag, and adds the
 * view to the pager. The object returned for a page is the view itself, which isViewFromObject and
 * destroyItem rely on. The count reads the list on each call.
 */
package app.imageviewer

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.booking.ui.ImageLoader
import app.portfolio.model.PortfolioImage
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import androidx.core.content.ContextCompat as ContextDrawables
import androidx.appcompat.content.res.AppCompatResources as DrawableResources

class ImagePagerAdapter(
    private val context: Context?,
    val images: ArrayList<PortfolioImage>,
    private val isAvatar: Boolean,
) : PagerAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun instantiateItem(parent: ViewGroup, position: Int): Any {
        // Each page is a fresh view from the square portfolio layout, not attached to the parent
        // until addView below.
        var view = this.inflater.inflate(R.layout.item_square_portfolio, parent, false)
        val imageView = view.findViewById<ImageView>(com.stripe.android.R.id.image)
        // A position past the end of the list leaves the page without an image, but the page is
        // still added.
        val image = this.images.getOrNull(position)
        if (image != null) {

            val imagePath = image.thumb
            val path     = image.path
            val ctx = this.context
            // Placeholder shown while the thumb loads: a blank profile picture for avatars, a
            // no-image picture otherwise.
            val num = if(isAvatar) R.drawable.ic_blank_profile_90 else R.drawable.ic_no_image_attached
            var drawable: Drawable? = null
            if (num != null) {
                var context: Context? = ctx
                // A null adapter context falls back to the application from FQApplication.Locator
                // for loading the resource.
                if (ctx == null) {
                    val app = FQApplication.Locator
                    context = app.getApplication()
                }
                // Falls back to the compat loader when the resource can't be resolved
                try {
                    drawable = DrawableResources.getDrawable(context!!, num)
                } catch (e: Resources.NotFoundException) {
                    drawable = ContextDrawables.getDrawable(context!!, num)
                }
            }
            // Picasso loads the small thumb, and ImageLoader gets the full path along with the
            // view as the completion callback.
            val pic = FQApplication.Locator.getPicasso().load(imagePath)
            if (drawable != null) {
                pic.placeholder(drawable)
            }

            pic.into(imageView, ImageLoader(imageView, path))
        }
        // Added at child index 0; the pager matches pages by the returned object, not by child
        // order.
        parent.addView(view, 0)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself, so identity is the match.
        return view === obj
    }

    override fun destroyItem(parent: ViewGroup, position: Int, obj: Any) {
        // Removes the view that instantiateItem returned for that page.
        parent.removeView(obj as View)
    }

    override fun getCount(): Int {
        return this.images.size
    }

    override fun getItemPosition(obj: Any): Int {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every page is rebuilt
        // and list changes show.
        return -2
    }
}
