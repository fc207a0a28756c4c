/*
 * Binds a portfolio entry as a tile showing the thumbnail of its first image and, when showTitle
 * is set, its title. Unlike the other holders in this package, it extends AdvertViewHolder.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.portfolio.model.Portfolio
import app.ui.adapter.AdvertViewHolder
import com.selbenia.feelqueen.R

class PortfolioImageHolder(context: Context, view: View, private val showTitle: Boolean) :
        AdvertViewHolder<Any>(context, view) {

    private val placeholder = getDrawableRes(R.drawable.portfolio_item_placeholder)

    override fun bind(e: Any?) {
        val advert = e as Portfolio?
        advert?.let {
            // When showTitle is false the title view is never written, so it keeps its layout
            // text.
            if (showTitle) {
                itemView.findViewById<AppCompatTextView?>(R.id.tvTitle)?.text = it.title
            }
            // Missing images give a null thumb, and the shared placeholder is passed to bindImage
            // for that case.
            val image = it.images?.firstOrNull()?.thumb
            itemView.findViewById<AppCompatImageView?>(com.stripe.android.R.id.image)?.clipToOutline = true
            itemView.findViewById<AppCompatImageView?>(com.stripe.android.R.id.image).bindImage(image, placeholder)
        }
    }
}
