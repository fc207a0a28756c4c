/*
 * Configures payment choice from the user's accounts, selects one or falls back, and always ends
 * by calling loadCurrentUser.
 */
package app.event2

import app.payment.PaymentAccount
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class ServiceProviderLoadSubscriber(
  private val presenter: EventEditPresenter<ServiceProviderView>,
  resources: ResourceProvider,
  view: ServiceProviderView?
) : ViewCallbackObserver<List<PaymentAccount>>(resources, view) {

  override fun showError(error: String, ex: Throwable) {}

  override fun onSuccess(paymentAccounts: List<PaymentAccount>) {
    // With 0 or 1 accounts: picker disabled, add card shown, isDataLoaded false. With 2 or more,
    // the reverse applies.
    presenter.view?.setChoosePaymentTypeLabelVisible(true)
    presenter.view?.setPaymentAccountEnabled(paymentAccounts.size > 1)
    presenter.view?.setAddCardVisible(paymentAccounts.size < 2)
    presenter.isDataLoaded = paymentAccounts.size > 1

    // Only the first available account is used. Without one, an authorized user gets the add-card
    // dialog; otherwise paymentTypeId becomes 1 with a bare account of that type.
    val availableAccount = paymentAccounts.find { account ->
      account.isAvailable
    }
    if (availableAccount != null) {
      presenter.event.paymentAccountId = availableAccount.id
      presenter.event.paymentTypeId = availableAccount.typeId
      presenter.showPaymentMethod(availableAccount)
    } else if (presenter.userPrefsManager.isAuthorized) {
      presenter.view?.showAddCardDialog()
    } else {
      presenter.event.paymentTypeId = 1;
      presenter.showPaymentMethod(PaymentAccount(typeId = 1))
    }
    presenter.loadCurrentUser()
  }
}
