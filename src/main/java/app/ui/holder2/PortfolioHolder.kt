/*
 * Shows one portfolio entry as a thumbnail of its first image, plus a section label chosen from
 * its type. A null item leaves the row untouched, and an item that is not a Portfolio throws at
 * the cast. When the type is not recognized, the label is hidden but keeps its space.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isInvisible
import app.portfolio.model.Portfolio
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.portfolio.PortfolioType

class PortfolioHolder(context: Context, view: View) : BaseViewHolder<Any?>(context, view) {

    private val bestPhotoPlaceholder = getDrawableRes(R.drawable.bg_master_best_photo_placeholder)
    private val noImagePlaceholder = getDrawableRes(R.drawable.ic_no_image_attached)

    override fun bind(e: Any?) {
        val portfolio = e as Portfolio?
        portfolio?.let {
            itemView.findViewById<ImageView?>(com.stripe.android.R.id.image)?.clipToOutline = true
            // A null or empty image list yields a null thumb, so the image comes from the
            // placeholders passed to bindImage.
            val image = portfolio.images?.firstOrNull()
            itemView.findViewById<ImageView?>(com.stripe.android.R.id.image)
                    .bindImage(image?.thumb, bestPhotoPlaceholder, noImagePlaceholder)
            val type = PortfolioType.fromStr(portfolio.type)
            // isInvisible keeps the label's space in the layout instead of removing it.
            itemView.findViewById<AppCompatTextView?>(R.id.tvImageType)?.isInvisible = type == null
            // Unknown types get a three-space text, which is not seen because the label is
            // invisible in that case.
            val label = when (type) {
                PortfolioType.WORKPLACE -> getStringRes(R.string.portfolio_list_work_place_section_title)
                PortfolioType.PORTFOLIO -> getStringRes(R.string.examples_of_work)
                else -> "   "
            }
            itemView.findViewById<AppCompatTextView?>(R.id.tvImageType)?.text = label
        }
    }
}
