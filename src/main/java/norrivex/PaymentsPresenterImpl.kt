/*
 * Presenter that fetches a balance and a purchase list in parallel on the IO scheduler, combines
 * them and hands both to the attached view on the main thread. requestPayment runs a completable
 * call and, once it completes, reloads both so the view shows the updated figures. Each request
 * begins with dispatchState, and each outcome calls setState.
 */
package norrivex

import app.base.BasePresenter2
import app.booking.PaymentUseCase
import app.country.Country as Country2
import app.domain.master.MasterBalance
import app.domain.salon.SalonPurchases
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import com.selbenia.feelqueen.domain.entity.FQCurrency
import observer.ViewCallbackObserver
import observer.ViewObserver
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class PaymentsPresenterImpl<T : PaymentsView> @Inject constructor(
        private val dataManager: PaymentUseCase,
        private val resManager: ResourceProvider,
        private val userPrefsManager: LoginPrefs
) : BasePresenter2<T>(null, resManager), PaymentsPresenter<T> {

    override fun loadBalanceAndPayments() {
        dispatchState()
        // Both source calls use the logged-in user's id from the same prefs object.
        val userId = dataManager.userPrefsManager.loggedInUserId
        val link = dataManager.userProvider.getAccountLinks(userId)
                .subscribeOn(Schedulers.io())
        val friends = dataManager.userProvider.listAccountFriends(dataManager.userPrefsManager.loggedInUserId)
                .subscribeOn(Schedulers.io())

        // zip emits only after both singles succeed. If either fails, onError runs once and
        // neither display method is called.
        Single.zip(link, friends) { balance: MasterBalance, purchases: List<SalonPurchases> -> Pair(balance, purchases) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewCallbackObserver<Pair<MasterBalance?, List<SalonPurchases>>>(resManager, view) {
                    override fun onSuccess(t: Pair<MasterBalance?, List<SalonPurchases>>) {
                        //First, setup summary data
                        val balance = t.first
                        // The currency badge comes from the user's stored currency id, falling
                        // back to the UAE currency when fromId returns null.
                        view?.showBalance(balance?.amount, (FQCurrency.fromId(userPrefsManager.getLoggedInUserCurrencyId()) ?: Country2.UAE.currency).badge, balance?.nextPaymentAt)
                        //Second, setup purchases data
                        val purchases = t.second
                        view?.showPaymentHistory(purchases)
                        // A successful load ends in ViewState.DIALOG, while the error paths call
                        // setState with no argument.
                        setState(ViewState.DIALOG)
                    }

                    override fun onError(ex: Throwable) {
                        setState()
                        ex.message?.let { view?.showInfo(it) }
                    }
                })
    }

    override fun requestPayment() {
        dispatchState()
        val userId = dataManager.userPrefsManager.loggedInUserId
        dataManager.userProvider.deleteAccountMedia(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewObserver(resManager, view) {
                    override fun onComplete() {
                        setState()
                        // Reloads after the payment call completes, which starts another
                        // dispatchState and zip cycle.
                        loadBalanceAndPayments()
                    }

                    override fun onError(ex: Throwable) {
                        // ViewObserver's own error handling runs first, then the state is reset
                        // and the message, if any, is shown.
                        super.onError(ex)
                        setState()
                        ex.message?.let { view?.showInfo(it) }
                    }
                })

    }
}
