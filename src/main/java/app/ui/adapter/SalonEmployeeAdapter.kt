/*
 * Lists ProductOffer cards in the item_salon_employee layout, each a MasterCardHolder built with
 * 1. After the base bind, the edit and delete icons push the offer into editClicks and
 * deleteClicks.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.ui.holder2.BaseViewHolder
import app.ui.holder2.MasterCardHolder
import com.selbenia.feelqueen.R
import io.reactivex.subjects.PublishSubject as ClickStream
import ui.model.ProductOffer

class SalonEmployeeAdapter(
    val context: Context
) : BaseListAdapter<ProductOffer, BaseViewHolder<ProductOffer>>(null) {

    override fun getItemLayout(): Int
        = R.layout.item_salon_employee

    override fun createItemHolder(view: View): BaseViewHolder<ProductOffer> {
        return MasterCardHolder(
            context,
            view,
            1
        ) as BaseViewHolder<ProductOffer>
    }

    val editClicks = ClickStream.create<ProductOffer>()
    val deleteClicks = ClickStream.create<ProductOffer>()

    override fun bindHolder(item: ProductOffer, holder: BaseViewHolder<ProductOffer>) {
        val offer = item as ProductOffer
        // The base bind fills the card before the handlers below capture this offer.
        super.bindHolder(offer, holder)

        // Edit uses setOnClickListener while delete uses the onClick extension; an icon missing
        // from the layout simply gets no handler.
        holder.itemView.findViewById<AppCompatImageView>(R.id.imageEdit)?.setOnClickListener {
            editClicks.onNext(offer)
        }
        holder.itemView.findViewById<AppCompatImageView>(R.id.imageDelete)?.onClick {
            deleteClicks.onNext(offer)
        }
    }
}
