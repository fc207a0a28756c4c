/*
 * Routes clicks from many list rows to the adapter or holder that owns them, picking the action
 * from an integer mode given at construction. Each mode casts adapter and data to the pair of
 * types it expects, then usually pushes data, or a value taken from it, into one of the owner's
 * subjects. Mode 15 and the Stripe modes do other work instead: clearing a date filter or toggling
 * a panel, or delegating to a Stripe adapter. The same numbers mean different things in
 * MultiActionClickListener.
 */
package app.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.domain.event.Event2
import app.domain.salon.SalonPurchases
import app.home.TimeSlotViewModel
import app.portfolio.model.PortfolioImageInfo
import app.result.Optional
import app.ui.adapter.AdvertViewHolder
import app.ui.holder2.MasterViewHolder
import app.ui.holder2.SearchFilterViewHolder
import ui.model.IndexedItem
import ui.model.TitledItem
import ui.model.WorkingTimeItem
import app.map.FilterType
import app.skills.model.SkillCategory
import app.statistics.TopMasterStatistics
import app.payment.PaymentAccount
import app.portfolio.model.PortfolioImage
import app.advert.Advert
import analytics.Analytics
import feature.skillsearch.ListRow
import com.selbenia.feelqueen.R
import com.stripe.android.view.PaymentMethodsAdapter
import com.stripe.android.view.ShippingMethodAdapter
import java.time.LocalDateTime
import net.cachapa.expandablelayout.ExpandableLayout

class DispatchClickListener(
    val mode: Int,
    val adapter: Any?,
    val data: Any?
) : View.OnClickListener {

    /**
     * A mode paired with the wrong adapter or data types fails with ClassCastException at click
     * time, not at construction. Any mode above 17 falls into the shipping branch.
     */
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                adapter as AdvertAdapter
                data as Advert
                adapter.settingsSubject.onNext(data)
            }
            1 -> {
                adapter as EventAdapter2
                data as Event2
                adapter.evaluateSubject.onNext(data.id)
            }
            2 -> {
                adapter as EventAdapter
                data as Event2
                // If either isCurrentMasterEvent or isCurrentSalonEvent is true, the client is
                // wrapped; otherwise the master is wrapped.
                adapter.repeatClicks.onNext(
                    Optional(if (data.isCurrentMasterEvent || data.isCurrentSalonEvent) {
                        data.client
                    } else {
                        data.master
                    }))
            }
            3 -> {
                adapter as MixedItemAdapter
                data as SkillCategory
                adapter.items2.onNext(data)
            }
            4 -> {
                adapter as MixedItemAdapter
                data as PortfolioImageInfo
                adapter.items2.onNext(data)
            }
            5 -> {
                adapter as MixedItemAdapter
                data as LocalDateTime
                adapter.items2.onNext(data)
            }
            6 -> {
                adapter as PaymentCardAdapter
                data as PaymentAccount
                adapter.pendingCards.onNext(data)
            }
            7 -> {
                adapter as PaymentAccountAdapter
                data as IndexedItem
                adapter.clicks.onNext(data)
            }
            8 -> {
                adapter as MixedItemAdapter
                data as TitledItem
                adapter.items2.onNext(data)
            }
            9 -> {
                adapter as MixedItemAdapter
                data as SalonPurchases
                adapter.items2.onNext(data)
            }
            10 -> {
                adapter as SectionAdapter
                data as ListRow
                // Although the subject is named skillClicks, it receives the row's salon, not the
                // row itself.
                adapter.skillClicks.onNext(data.salon)
            }
            11 -> {
                adapter as MixedItemAdapter
                data as TopMasterStatistics
                adapter.items2.onNext(data.id)
            }
            12 -> {
                adapter as WorkingTimeAdapter
                data as WorkingTimeItem
                adapter.breakEvents.onNext(data)
            }
            13 -> {
                adapter as PortfolioAdapter
                data as AdvertViewHolder<*>
                // adapterPosition can be RecyclerView.NO_POSITION (-1) when the holder has no
                // bound position, and that value is emitted unchanged.
                adapter.itemClicks.onNext(data.adapterPosition)
            }
            14 -> {
                adapter as MasterViewHolder
                data as List<PortfolioImage>?
                adapter.clickRelay.onNext(data?.let { it.getOrNull(1) }?.id
                    ?: -1)
            }
            15 -> {
                adapter as String?
                data as SearchFilterViewHolder
                // The analytics event is logged on every press, before the branch. Here adapter
                // carries a date string: when it has text, the date filter is cleared; when it is
                // null or blank, the date-time panel in the holder's view is toggled instead.
                Analytics.getInstance().logEvent("MAP_DateFilter_BUTTON_PRESSED")
                if (!adapter.isNullOrBlank()) {
                    data.selectionSubject.onNext(FilterType.CLEAR_DATE)
                } else {
                    data.itemView.findViewById<ExpandableLayout>(R.id.expandableDateTimeLayout)
                        .toggle()
                }
            }
            16 -> {
                adapter as TimeSlotViewModel
                data as Event2
                adapter.eventChosen.onNext(data)
            }
            17 -> {
                adapter as PaymentMethodsAdapter
                data as RecyclerView.ViewHolder
                // In this mode adapter is the Stripe adapter and data is the clicked holder. Both
                // are passed, together with the view, to a static helper of that adapter.
                PaymentMethodsAdapter.k(adapter, data, view)
            }
            else -> {
                adapter as ShippingMethodAdapter
                data as ShippingMethodAdapter.ShippingMethodViewHolder
                ShippingMethodAdapter.g(adapter, data, view)
            }
        }
    }
}
