/*
 * Routes a click to a PublishSubject on one of several adapters, view holders or view models,
 * chosen by the integer variant fixed at construction. The adapter and element are held as Any,
 * and each branch casts both to the types that variant expects before emitting. A caller must
 * therefore pair the variant with a matching adapter and element, or the click throws
 * ClassCastException. Most branches emit the element itself, while some emit a field of it, its id
 * or a pair built from it.
 */
package app.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.domain.event.Event2
import app.domain.location.CityItem
import app.domain.master.User
import app.domain.salon.SalonMaster
import app.found.FoundProvider
import app.home.TimeSlotViewModel
import app.payment.Transaction
import app.skills.model.Skill
import app.ui.holder2.MasterViewHolder
import com.stripe.android.view.AddPaymentMethodListAdapter
import feedback.Feedback
import io.reactivex.subjects.PublishSubject as ClickStream
import ui.model.AdaptyProductItem
import ui.model.ProductOffer

// One listener class serves several lists; the variant selects which action runs.
internal class CardClickListener(val variant: Int, val adapter: Any, val element: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        // Each branch's bare cast narrows adapter for the call below it. For example,
        // MixedItemAdapter2 binds service rows with 6, so a tap emits the Skill on its clicks
        // stream.
        when (variant) {
            0 -> {
                (adapter as MixedItemAdapter2)
                adapter.clicks.onNext(element as CityItem)
            }
            1 -> {
                (adapter as EventAdapter2)
                adapter.eventSubject.onNext(element as Event2)
            }
            2 -> {
                (adapter as EventSkillAdapter)
                adapter.deleteRequests.onNext(element as Skill)
            }
            3 -> {
                (adapter as EventListAdapter)
                adapter.eventClicks.onNext(element as Event2)
            }
            4 -> {
                (adapter as FavouriteAdapter)
                adapter.clickEvents.onNext(element as User)
            }
            5 -> {
                (adapter as FeedbackAdapter)
                adapter.deleteEvents.onNext(element as Feedback)
            }
            6 -> {
                (adapter as MixedItemAdapter2)
                adapter.clicks.onNext(element as Skill)
            }
            7 -> {
                (adapter as SalonEmployeeAdapter)
                adapter.editClicks.onNext(element as ProductOffer)
            }
            // Same rule as the tvTime1 listener in SalonMasterAdapter. With selectAll false and
            // selectedId 3, master 3 emits nothing and master 4 emits a pair with 0.
            8 -> {
                (adapter as SalonMasterAdapter)
                val master = element as SalonMaster
                if (adapter.selectAll || master.id != adapter.selectedId) {
                    if (adapter.favoriteMode) {
                        adapter.favoriteSelected.onNext(Pair(master, 0))
                    } else {
                        adapter.favoriteDeselected.onNext(Pair(master, 0))
                    }
                }
            }
            9 -> {
                (adapter as FoundProviderAdapter)
                adapter.subject.onNext(element as FoundProvider)
            }
            // Emits the product's adaptyProduct field, not the AdaptyProductItem itself.
            10 -> {
                (adapter as MixedItemAdapter2)
                adapter.clicks.onNext((element as AdaptyProductItem).adaptyProduct)
            }
            // The generic cast on the stream is unchecked because of erasure, so only the element
            // cast can fail here.
            11 -> {
                (adapter as TransactionAdapter)
                (adapter.transactionClicks as ClickStream<Transaction>).onNext(element as Transaction)
            }
            12 -> {
                (adapter as MasterViewHolder)
                adapter.masterRelay.onNext(element as FoundProvider)
            }
            // Emits the event's id rather than the event.
            13 -> {
                (adapter as TimeSlotViewModel)
                adapter.selectedSlots.onNext((element as Event2).id)
            }
            else -> {
                // Any unlisted variant, including negatives, lands here and requires an
                // AddPaymentMethodListAdapter and a RecyclerView.ViewHolder.
                AddPaymentMethodListAdapter.g(adapter as AddPaymentMethodListAdapter, element as RecyclerView.ViewHolder, view)
            }
        }
    }
}
