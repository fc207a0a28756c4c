/*
 * Builds pager pages straight from a list that holds either tutorial schedule items or portfolio
 * entries, depending on type. instantiateItem inflates and fills each page, then adds it to the
 * container. The inflated view itself is returned as the page key, which isViewFromObject and
 * destroyItem rely on. Returning POSITION_NONE makes the pager rebuild every page on
 * notifyDataSetChanged rather than keeping existing ones.
 */
package tutorial.schedule

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.booking.ui.ImageLoader
import app.portfolio.model.Portfolio
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import java.util.AbstractList
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

/**
 * Pager adapter for two page kinds: [type] 0 shows tutorial schedule items,
 * any other value shows portfolio images.
 */
class TutorialPagerAdapter(
    private val context: Context,
    val items: AbstractList<*>,
    private val type: Int
) : PagerAdapter() {

    private val inflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return items.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        when (type) {
            0 -> {
                val view = inflater.inflate(R.layout.item_tutorial_events_schedule_page, container, false)
                // The cast throws ClassCastException if a type-0 adapter is given items that are
                // not TutorialScheduleItem.
                val item = items[position] as TutorialScheduleItem

                view.findViewById<TextView>(R.id.tvTitle)?.setText(item.titleId)
                view.findViewById<TextView>(R.id.tvDescription)?.setText(item.descriptionId)
                view.findViewById<ImageView>(com.stripe.android.R.id.image)?.setImageResource(item.resId)

                view.findViewById<ImageView>(R.id.imageArrowBottom)?.visibility =
                    if (item.isBottomArrowVisible) View.VISIBLE else View.GONE
                view.findViewById<ImageView>(R.id.imageArrowTop)?.visibility =
                    if (item.isTopArrowVisible) View.VISIBLE else View.GONE

                container.addView(view, 0)

                return view
            }
            else -> {
                val view = inflater.inflate(R.layout.item_square_portfolio, container, false)
                val imageView = view.findViewById<ImageView>(com.stripe.android.R.id.image)
                // getOrNull yields null for an out-of-range position, which leaves the page
                // without an image; a non-null item that is not a Portfolio still throws on the
                // cast.
                val portfolio = items.getOrNull(position) as Portfolio?
                if (portfolio != null) {
                    // Only the first image is used; with no images, both the url and the thumb are
                    // null and load receives null.
                    val image = portfolio.images?.firstOrNull()
                    val imageUrl = image?.path
                    val thumbUrl = image?.thumb

                    // AppCompatResources is tried first and ContextCompat only on
                    // NotFoundException; a null result means no placeholder is set.
                    val placeholder: Drawable? = try {
                        AppCompatResources.getDrawable(context, R.drawable.ic_no_image_attached)
                    } catch (e: Resources.NotFoundException) {
                        ContextCompat.getDrawable(context, R.drawable.ic_no_image_attached)
                    }

                    val request = FQApplication.getImageLoader().load(imageUrl)
                    if (placeholder != null) {
                        request.placeholder(placeholder)
                    }
                    request.into(imageView, ImageLoader(imageView, thumbUrl))
                }

                container.addView(view, 0)

                return view
            }
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // obj is the view that instantiateItem returned, so it can be removed without a lookup.
        container.removeView(obj as View)
    }

    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

}
