/*
 * Disables Next on every notification of the query stream, before that query's lookup runs.
 */
package app.address2

import io.reactivex.Notification

class HideProgressAction(private val presenter: AddressPresenter<*>) : (Notification<String>) -> Unit {

  override fun invoke(event: Notification<String>) {
    presenter.view?.setNextEnabled(false)
  }
}
