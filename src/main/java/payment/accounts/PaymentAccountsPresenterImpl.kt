/*
 * Drives the accounts list on top of PaymentPresenter's shared state (multiSelect,
 * selectedMethods, availableMethods, selectedItems, view). It routes card clicks to selection or
 * to the options sheet, and keeps payment types in selectedMethods as the two switches change. A
 * Google Pay token is paid through PaymentUseCase and observed on the main thread by
 * PaymentCallback. That callback either opens the 3DS dialog or reports success. A 3DS result
 * comes back through onPaymentError, or through update, which calls it, and is confirmed with its
 * two ids.
 */
package payment.accounts

import app.booking.EventRepository
import app.booking.PaymentUseCase
import app.payment.PaymentAccount
import app.payment.PaymentType
import app.payment3.PaymentPresenter
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import observer.ViewObserver
import ui.model.IndexedItem
import javax.inject.Inject

class PaymentAccountsPresenterImpl<T : PaymentAccountsView?> @Inject constructor(
    userPrefsManager: LoginPrefs, eventRepository: EventRepository, private val paymentApi: PaymentUseCase,
    resManager: ResourceProvider
) : PaymentPresenter<PaymentAccountsView>(
    userPrefsManager,
    eventRepository, paymentApi, resManager
), PaymentAccountsPresenter<PaymentAccountsView> {

    override fun setEventChange(isEventChange: Boolean) {
        // onCardClicked reads this flag: true makes a click choose the account, false opens its
        // options.
        multiSelect = isEventChange
    }

    override fun refreshMethods() {
        if (userPrefsManager.isLoggedInUserMaster) {
            if (methodList.all { method -> selectedMethods.any { it.code == method.code } }
                && methodList.size == selectedMethods.size && availableMethods.firstOrNull { topupPeriod -> topupPeriod.isUserSelected }?.periodicity == null) {
            }
        }
    }

    override fun onCashSelectionChanged(checked: Boolean, caller: Boolean) {
        if (checked) {
            selectedMethods.add(PaymentType.CARD)
        } else {
            selectedMethods.removeAll { it == PaymentType.CARD }
        }

        // The list shows only when checked and selectedItems is non-empty; checked with an empty
        // list hides it and reports no cards.
        view?.showCardList(checked && !selectedItems.isNullOrEmpty())
        val hasCards = checked && !selectedItems.isNullOrEmpty()
        // setHasCards runs only if there is at least one available method, and showEmptyState only
        // if there are two or more.
        if (availableMethods.isNotEmpty()) {
            view?.setHasCards(hasCards)
            if (availableMethods.size > 1) {
                view?.showEmptyState()
            }
        }
        refreshMethods()
    }

    override fun onCardSelectionChanged(checked: Boolean, caller: Boolean) {
        if (checked) {
            selectedMethods.add(PaymentType.CASH)
        } else {
            selectedMethods.removeAll { it == PaymentType.CASH }
        }
        refreshMethods()
    }

    override fun onCardClicked(indexedItem: IndexedItem) {
        // Position 3 opens the payment methods screen; any other position must carry a
        // PaymentAccount as its item.
        if (indexedItem.position == 3) {
            showPaymentMethods()
        } else {
            // primary accounts can only be picked in selection mode
            val account: PaymentAccount = indexedItem.item
            // Types 1 and 5 are always ignored. A primary account is ignored unless multiSelect is
            // on. For example, primary with multiSelect on and type 2 calls highlightItem, while
            // non-primary with multiSelect off calls showAccountOptions.
            if ((!account.isPrimary || multiSelect) && account.type != 1 && account.type != 5) {
                if (multiSelect) {
                    view?.highlightItem(account)
                } else {
                    view?.showAccountOptions(account)
                }
            }
        }
    }

    override fun onTokenReceived(token: String) {
        // An empty or whitespace token shows the error message and no payment is made.
        if (!token.isBlank()) {
            view?.clearError()
            val locateSingle = paymentApi.makePayment("Google Pay", true, token, "", "", 5)
                .observeOn(AndroidSchedulers.mainThread())
            // PaymentCallback needs this exact type while this class is generic in T; the cast is
            // unchecked because generics are erased.
            @Suppress("UNCHECKED_CAST")
            locateSingle.subscribe(
                PaymentCallback(this as PaymentAccountsPresenterImpl<PaymentAccountsView>, resManager, view)
            )
        } else {
            view?.showErrorMessage(resManager.getErrorMessage())
        }
    }


    override fun onPaymentError(method: String?, token: String?) {
        // Both ids are required; if either is null, nothing happens, not even onFinish.
        if (method == null || token == null) return
        view?.clearError()
        paymentApi.confirmThreeDs(method, token).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewObserver(resManager, view) {
                override fun onComplete() {
                    // The qualifier reaches the presenter's current view. onFinish runs on success
                    // and on error alike.
                    this@PaymentAccountsPresenterImpl.view?.onFinish()
                    onSetupSuccess()
                }

                override fun showError(error: String, ex: Throwable) {
                    this@PaymentAccountsPresenterImpl.view?.onFinish()
                    super.showError(error, ex)
                }
            })
    }
}
