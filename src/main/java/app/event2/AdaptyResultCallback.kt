/*
 * Decides what happens once the Adapty profile arrives: the user is asked to pay, the event is
 * submitted, or the event is approved. A failed profile request also shows the payment prompt. On
 * success, the loadAddress flag set at construction picks submitting over approving.
 */
package app.event2

import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import com.selbenia.feelqueen.domain.entity.event.EventStatus

class AdaptyResultCallback(
    private val presenter: EventEditPresenter<ServiceProviderView>,
    private val loadAddress: Boolean,
    private val comments: String,
    private val address: String
) : ResultCallback<AdaptyResult<AdaptyProfile>> {

    override fun onResult(result: AdaptyResult<AdaptyProfile>) {
        if (result is AdaptyResult.Success) {
            // Payment is asked for only when the premium level is missing or inactive and
            // countStatuses, given every EventStatus value, returns at least one. A count of 0
            // lets a non-premium user through.
            if ((result.value.accessLevels["premium"]?.isActive != true) &&
                presenter.repositories.eventsApi.countStatuses(EventStatus.values().toList()) >= 1
            ) {
                presenter.view?.showPaymentRequired()
            } else if (loadAddress) {
                presenter.submitEvent(comments, address)
            } else {
                presenter.approveEvent()
            }
        } else if (result is AdaptyResult.Error) {
            presenter.view?.showPaymentRequired()
        }
    }
}
