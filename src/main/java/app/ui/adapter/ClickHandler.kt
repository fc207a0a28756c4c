/*
 * Maps an integer code to one concrete target type and one argument type, casts both, and pushes
 * the argument into that target's stream when the view is tapped. Adapters create it while binding
 * rows, passing themselves as target and the row's model or holder as argument. The code must
 * match both types, or the tap throws ClassCastException. Codes 0 to 17 are handled here, and any
 * other code passes target, argument and view to ChallengeActivity.Pe.
 */
package app.ui.adapter

import android.view.View
import app.chat2.Chat
import app.domain.event.Event2
import app.domain.salon.SalonMaster
import app.domain.salon.SalonBills
import feedback.Feedback
import app.found.FoundProvider
import app.home.TimeSlotViewModel
import app.menuoptions.MenuOption
import app.skills.model.Skill
import app.ui.holder2.BaseViewHolder
import app.payment.PaymentAccount
import com.stripe.android.stripe3ds2.views.ChallengeActivity
import com.stripe.android.stripe3ds2.views.ThreeDS2Button
import ui.model.AdvertOptionItem
import kotlin.Pair as DateRange
import ui.model.IndexedItem as PaymentAccountUIModel
import ui.model.ProductOffer
import ui.model.SelectableOption
import ui.model.TimeSelection
import ui.model.WorkingTimeItem

// Forwards a click to the owner's stream chosen by [type].
class ClickHandler(val type: Int, val target: Any, val argument: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> (target as TypedItemAdapter).clicks.onNext(argument as AdvertOptionItem)
            1 -> (target as SkillSearchView).skillClicks.onNext(argument as Skill)
            2 -> (target as ChatAdapter).messageClicks.onNext(argument as Chat)
            // Codes 3 and 4 both take an Event2 but reach different adapters and streams, so they
            // cannot be swapped.
            3 -> (target as EventAdapter2).chatSubject.onNext(argument as Event2)
            4 -> (target as EventAdapter).approveClicks.onNext(argument as Event2)
            5 -> (target as FeedbackAdapter).editEvents.onNext(argument as Feedback)
            6 -> (target as TypedItemAdapter).clicks.onNext(argument as TimeSelection)
            7 -> (target as TypedItemAdapter).clicks.onNext(argument as MenuOption)
            8 -> (target as TypedItemAdapter).clicks.onNext(argument as FoundProvider)
            9 -> (target as PaymentAccountAdapter).clicks.onNext(argument as PaymentAccountUIModel)
            // Emits the holder's adapterPosition read at tap time rather than a model, so a row
            // that is being removed yields RecyclerView.NO_POSITION (-1).
            10 -> (target as TypedItemAdapter).clicks.onNext((argument as BaseViewHolder<*>).adapterPosition)
            11 -> (target as PaymentActsAdapter).accountClicks.onNext(argument as SalonBills)
            12 -> (target as SalonEmployeeAdapter).deleteClicks.onNext(argument as ProductOffer)
            13 -> with(target as SalonMasterAdapter) {
                val master = argument as SalonMaster
                // Emits only when selectAll is set or the master is not the selected one. For
                // example, with selectAll false and selectedId 5, tapping master 5 emits nothing.
                // favoriteMode picks the stream, and the paired 1 is constant.
                if (selectAll || master.id != selectedId) {
                    if (favoriteMode) favoriteSelected.onNext(DateRange(master, 1)) else favoriteDeselected.onNext(DateRange(master, 1))
                }
            }
            14 -> (target as TypedItemAdapter).clicks.onNext(argument as SelectableOption)
            // Codes 8 and 15 push the same FoundProvider type into the same stream, so subscribers
            // cannot tell them apart.
            15 -> (target as TypedItemAdapter).clicks.onNext(argument as FoundProvider)
            16 -> (target as WorkingTimeAdapter).workingTimeEvents.onNext(argument as WorkingTimeItem)
            17 -> (target as TimeSlotViewModel).timeSlotClicks.onNext((argument as Event2).id)
            else -> ChallengeActivity.Pe(target as ThreeDS2Button, argument as ChallengeActivity, view)
        }
    }
}
