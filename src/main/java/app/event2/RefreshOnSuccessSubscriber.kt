package app.event2

import app.domain.event.Event2 as BaseEvent
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class RefreshOnSuccessSubscriber(
  private val presenter: EventEditPresenter<ServiceProviderView>,
  resources: ResourceProvider,
  view: ServiceProviderView?
) : ViewCallbackObserver<BaseEvent>(resources, view) {

  /**
   * Error and success end the same way: the presenter shows its dialog whatever the outcome.
   */
  override fun onError(ex: Throwable) {
    presenter.showDialog()
  }

  override fun onNext(event: BaseEvent) {
    presenter.showDialog()
  }
}
