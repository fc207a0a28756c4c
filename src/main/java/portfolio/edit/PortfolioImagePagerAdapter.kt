/*
 * Shows a portfolio's images as ViewPager pages, one page per entry in images. Each page shows the
 * stored bytes when they are present and otherwise loads the thumbnail through Picasso. Add and
 * remove buttons forward their clicks to listener, or are hidden when readOnly is set. Setting
 * images, readOnly or showAddButton does not refresh the pager by itself.
 */
package portfolio.edit

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.booking.ui.ImageLoader
import app.portfolio.model.PortfolioImage
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R

class PortfolioImagePagerAdapter(context: Context) : PagerAdapter() {
    private val inflater = LayoutInflater.from(context)
    /**
     * With null images, getCount returns 0 and the pager shows no pages.
     */
    var images: ArrayList<PortfolioImage>? = null
    var listener: PortfolioImageListener? = null
    var readOnly: Boolean = false
    var showAddButton: Boolean = true

    /**
     * instantiateItem returns the page view itself, so the identity check matches a view with its
     * key.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun getCount() = images?.size ?: 0

    /**
     * POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages, so new images,
     * flags and positions take effect.
     */
    override fun getItemPosition(`object`: Any) = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A null entry still inflates a page, but it gets no image and no button handlers.
        val imageServer = images?.get(position)
        val itemLayout = inflater.inflate(R.layout.item_work_image, container, false).apply {
            if (imageServer != null) {
                val imageView = findViewById<ImageView>(com.stripe.android.R.id.image)
                imageView?.clipToOutline = true
                val imageView2 = findViewById<ImageView>(com.stripe.android.R.id.image)
                // Prefer the locally stored bytes, otherwise load the remote image
                val bytes = imageServer.bytes
                if (bytes != null) {
                    // decodeByteArray returns null for bytes it cannot decode, which leaves the
                    // image view empty.
                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    imageView2?.setImageBitmap(bitmap)
                } else {
                    val medium = imageServer.thumb
                    val original = imageServer.path
                    imageView2?.let {
                        // The thumbnail is requested first, and ImageLoader receives the view and
                        // the full image path.
                        FQApplication.picasso.load(medium).into(it, ImageLoader(it, original))
                    }
                }
                val addImage = findViewById<ImageButton>(R.id.btnAddImage)
                val removeImage = findViewById<ImageButton>(R.id.btnRemoveImage)
                if (readOnly) {
                    addImage?.visibility = View.GONE
                    removeImage?.visibility = View.GONE
                } else {
                    addImage?.visibility = when (showAddButton) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }
                    addImage?.setOnClickListener {
                        listener?.onAddImageClick()
                    }
                    // The listener keeps the image and position this page was built with, so
                    // images must not change without notifyDataSetChanged.
                    removeImage?.setOnClickListener(RemoveImageClickListener(this@PortfolioImagePagerAdapter, imageServer, position))
                }
            }
        }
        container.addView(itemLayout, 0)
        return itemLayout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
