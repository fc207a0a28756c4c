/*
 * Routes row clicks to the owning adapter, holder or view model by an integer mode, like
 * DispatchClickListener but with its own numbering. Most modes cast adapter and data to the
 * expected types and push data into one of the owner's subjects. Mode 7 filters before emitting,
 * and modes 13 and 14 send an image id or -1. Any mode above 14 falls through to the
 * TimeSlotViewModel branch.
 */
package app.ui.adapter

import android.view.View
import app.advert.Advert
import app.domain.event.Event2
import app.domain.salon.SalonBills
import app.domain.salon.SalonMaster
import app.home.TimeSlotViewModel
import app.portfolio.model.PortfolioImage
import app.skills.model.Skill
import app.ui.adapter.AdvertViewHolder
import app.ui.holder2.MasterViewHolder
import ui.model.IndexedItem
import ui.model.WorkingTimeItem
import io.reactivex.subjects.PublishSubject

class MultiActionClickListener(
    val mode: Int,
    val adapter: Any,
    val data: Any?
) : View.OnClickListener {

    /**
     * Casts happen only on click, so a mismatched mode, adapter and data fail there with
     * ClassCastException.
     */
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                adapter as AdvertAdapter
                data as Advert
                adapter.descriptionSubject.onNext(data)
            }
            1 -> {
                adapter as AttachSkillAdapter
                data as Skill
                adapter.editClicks.onNext(data)
            }
            2 -> {
                adapter as DashboardAdapter
                data as ItemState
                adapter.subject.onNext(data)
            }
            3 -> {
                adapter as EventAdapter2
                data as Event2
                adapter.repeatSubject.onNext(data)
            }
            4 -> {
                adapter as PaymentAccountAdapter
                data as IndexedItem
                adapter.clicks.onNext(data)
            }
            5 -> {
                adapter as PortfolioAdapter
                data as AdvertViewHolder<*>
                adapter.itemClicks.onNext(data.adapterPosition)
            }
            6 -> {
                adapter as PaymentActsAdapter
                data as SalonBills
                adapter.actClicks.onNext(data)
            }
            7 -> {
                adapter as SalonMasterAdapter
                data as SalonMaster
                // Emits only when selectAll is set or the row is not the selected one. For
                // example, with selectAll false and selectedId 5, a row with id 5 does nothing. A
                // row with id 7 sends Pair(row, 2) to favoriteSelected in favoriteMode, or to
                // favoriteDeselected otherwise.
                if (adapter.selectAll || data.id != adapter.selectedId) {
                    if (adapter.favoriteMode) {
                        adapter.favoriteSelected.onNext(Pair(data, 2))
                    } else {
                        adapter.favoriteDeselected.onNext(Pair(data, 2))
                    }
                }
            }
            8 -> {
                adapter as MetroLineAdapter
                (adapter.subject as PublishSubject<Any?>).onNext(data)
            }
            9 -> {
                // Modes 9 and 10 do the same thing.
                adapter as SkillsAdapter
                (adapter.data as PublishSubject<Any?>).onNext(data)
            }
            10 -> {
                adapter as SkillsAdapter
                (adapter.data as PublishSubject<Any?>).onNext(data)
            }
            11 -> {
                adapter as GroupedListAdapter
                (adapter.clicks as PublishSubject<Any?>).onNext(data)
            }
            12 -> {
                adapter as WorkingTimeAdapter
                data as WorkingTimeItem
                adapter.breakEvents.onNext(data)
            }
            13 -> {
                adapter as MasterViewHolder
                data as List<PortfolioImage>?
                adapter.clickRelay.onNext(data?.let { it.getOrNull(0) }?.id
                    ?: -1)
            }
            14 -> {
                adapter as MasterViewHolder
                data as PortfolioImage?
                adapter.clickRelay.onNext(data?.id ?: -1)
            }
            else -> {
                adapter as TimeSlotViewModel
                data as Event2
                adapter.eventSelected.onNext(data)
            }
        }
    }
}
