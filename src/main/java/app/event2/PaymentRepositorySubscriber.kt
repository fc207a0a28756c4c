/*
 * After a Transaction3ds result, calls the view's onFinish and reloads the payment accounts into
 * ServiceProviderUpdateSubscriber, which creates the event from a typeId 5 account. An error also
 * ends in onFinish.
 */
package app.event2

import app.payment.Transaction3ds
import app.resources.ResourceProvider
import observer.ViewResponseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PaymentRepositorySubscriber(
  private val presenter: EventEditPresenter<ServiceProviderView>,
  resources: ResourceProvider,
  view: ServiceProviderView?
) : ViewResponseObserver<Transaction3ds>(resources, view) {

  override fun showError(error: String, ex: Throwable) {
    super.showError(error, ex)
    presenter.view?.onFinish()
  }

  override fun onResult(response: Transaction3ds) {
    presenter.view?.onFinish()
    // A null list becomes empty. The load runs on the io scheduler, and its result arrives on the
    // Android main thread, where the update subscriber works with the presenter.
    presenter.repositories.paymentRepo.listProfileTags().map { it.orEmpty() }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(ServiceProviderUpdateSubscriber(presenter, presenter.resourceManager, presenter.view))
  }
}
