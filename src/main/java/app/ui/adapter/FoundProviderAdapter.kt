/*
 * Shows a lazily loaded list of found providers in ProfileViewHolder rows. Whether prices show
 * follows isExpanded, and prices use the adapter's currency, which defaults to the UAE currency.
 * Row taps go to a CardClickListener with code 9, and a second holder kind is an EventActionHolder
 * with code 3.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import app.country.Country as Country2
import app.found.FoundProvider
import app.ui.holder2.BaseViewHolder
import app.ui.holder2.ProfileViewHolder
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import io.reactivex.subjects.PublishSubject as ClickStream

class FoundProviderAdapter(context: Context) : LazyLoadingAdapter<FoundProvider, BaseViewHolder<FoundProvider>>(context) {

    var isExpanded: Boolean = false

    var currency: FQCurrency = Country2.UAE.currency

    val subject: ClickStream<FoundProvider> = ClickStream.create()

    override fun getItemLayout(): Int = R.layout.item_found_service_provider_search

    override fun createItemHolder(view: View): BaseViewHolder<FoundProvider> =
        ProfileViewHolder(context, view, showPrice = isExpanded, currency = currency)

    override fun bindHolder(item: FoundProvider, holder: BaseViewHolder<FoundProvider>) {
        (holder as? ProfileViewHolder)?.showPrice = isExpanded
        super.bindHolder(item, holder)
        holder.itemView.setOnClickListener(
            CardClickListener(9, this, item)
        )
    }

    override fun createItemHolder2(view: View): AdvertViewHolder<FoundProvider> =
        EventActionHolder(context, view, 3)
}
