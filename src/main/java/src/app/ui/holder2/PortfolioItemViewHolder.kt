/*
 * Binds a PortfolioImageInfo row by passing the row's image view, the image's thumbnail URL and a
 * placeholder drawable to f0_2.R0.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.ui.platform.f0_2
import app.portfolio.model.PortfolioImageInfo
import app.ui.adapter.AdvertViewHolder
import com.selbenia.feelqueen.R

class PortfolioItemViewHolder(
    context: Context,
    view: View
) : AdvertViewHolder<Any?>(context, view) {

    /**
     * Resolved once per holder at construction and reused on every bind.
     */
    val placeholderDrawable = getDrawableRes(R.drawable.portfolio_item_placeholder)

    override fun bind(item: Any?) {
        // A null item returns; any other non-null type throws ClassCastException.
        val portfolioImage = item as PortfolioImageInfo? ?: return
        f0_2.R0(
            itemView.findViewById<AppCompatImageView>(com.stripe.android.R.id.image),
            portfolioImage.thumbUrl,
            placeholderDrawable
        )
    }

}
