/*
 * Loads balance, bills and purchases at the same time and passes them to a PaymentsView, and
 * downloads a bill's or act's file for sharing or saving. Each operation first puts the view into
 * the DIALOG state, does its work off the main thread with RxJava, and comes back to the main
 * thread, where the observer clears the state with setState and calls the view. Bills and acts use
 * one download path; only the SalonBills field that supplies the path differs.
 */
package app.payments

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import app.base.BasePresenter2
import app.booking.FileDownloadTask
import app.booking.SalonUseCase
import app.country.Country as Country2
import app.domain.salon.SalonBalance
import app.domain.salon.SalonBills
import app.domain.salon.SalonPurchases
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.domain.entity.FQCurrency
import java.io.File
import javax.inject.Inject
import observer.ViewCallbackObserver
import observer.ViewObserver
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
class PaymentsPresenterImpl<T : PaymentsView> @Inject constructor(
    val salonRepository: SalonUseCase,
    val resManager: ResourceProvider, internal val context: Context,
    private val userPrefsManager: LoginPrefs
) : BasePresenter2<T>(null, resManager), PaymentsPresenter<T> {

    override fun shareBill(file: File, bills: SalonBills) {
        // A bill with no billPath is skipped: no loader and no call to the view.
        bills.billPath?.let {
            downloadBill(file, it)
        }
    }

    private fun downloadBill(file: File, path: String) {
        showOverlayLoader()
        // Each download runs on its own new thread, and the result is delivered on the main
        // thread.
        val download = (Single.fromCallable(FileDownloadTask(this, file, path)) as Single<Uri>)
            .subscribeOn(Schedulers.newThread())
        download.observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            ViewCallbackObserver<Uri>(
                resources = resManager,
                view = view
            ) {
            override fun showError(error: String, ex: Throwable) {
                // This override only clears the loader state and passes nothing on to the view.
                setState()
            }

            override fun onSuccess(t: Uri) {
                setState()
                view?.openPdf(t)
            }
        })
    }

    override fun loadPayments() {
        showOverlayLoader()

        val balanceSingle =
            salonRepository.getBalance().subscribeOn(Schedulers.io())

        val billsSingle = salonRepository.getBills()
            .subscribeOn(Schedulers.io())

        val purchasesSingle = salonRepository.getPurchases()
            .subscribeOn(Schedulers.io())

        val balanceBillsPurchasesCombiner =
            { balance: SalonBalance, bills: List<SalonBills>, purchases: List<SalonPurchases> ->
                Triple(balance, bills, purchases)
            }

        // zip emits only when all three succeed; the first failure of any one goes to onError, and
        // none of the three sections is updated.
        val combined = Single.zip(
            balanceSingle, billsSingle, purchasesSingle,
            balanceBillsPurchasesCombiner
        ).subscribeOn(Schedulers.io())

        combined.observeOn(AndroidSchedulers.mainThread()).subscribe(
            object : ViewCallbackObserver<Triple<SalonBalance, List<SalonBills>, List<SalonPurchases>>>(
                resManager,
                view
            ) {
                override fun onError(ex: Throwable) {
                    setState()
                    // A failure with no message only clears the state.
                    ex.message?.let { view?.showInfo(it) }
                }

                override fun onSuccess(t: Triple<SalonBalance, List<SalonBills>, List<SalonPurchases>>) {
                    view?.showBalance(
                        t.first?.amount,
                        (FQCurrency.fromId(
                            userPrefsManager.getLoggedInUserCurrencyId()
                        ) ?: Country2.UAE.currency).badge
                    )
                    view?.showAccounts(t.second)
                    view?.showHistory(t.third)
                    setState(ViewState.DIALOG)
                }
            })
    }

    override fun saveBill(file: File, bills: SalonBills) {
        bills.actPath?.let { downloadBill(file, it) }
    }

    override fun isCurrencySet(): Boolean {
        // The answer comes from LoginPrefs' UK phone number check, not from a stored currency.
        return userPrefsManager.isLoggedInUkPhoneNumber()
    }

    override fun refresh() {
        showOverlayLoader()
        salonRepository.unlockMedia().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            ViewObserver(
                resources = resManager,
                view = view
            ) {
            override fun onComplete() {
                // Only onComplete is overridden, so payments reload only after unlockMedia
                // completes, never after it fails.
                setState()
                loadPayments()
            }
        })
    }

    /** The full-screen loader that the callbacks clear again with setState. */
    private fun showOverlayLoader() {
        dispatchState(ViewState.DIALOG)
    }
}
