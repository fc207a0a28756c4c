/*
 * Implements the payments presenter by calling the salon and payment repositories and handing
 * results to the attached PaymentsView. Each request uses the logged-in salon id from LoginPrefs,
 * runs on the IO scheduler and delivers on the main thread. dispatchState() is called before each
 * request, and setState() is called on both success and error. Country checks all go through
 * Country2.resolve, so the Belarus result decides both online-pay visibility and which partner
 * name string is used.
 */
package app.salon.payments

import androidx.annotation.StringRes
import app.base.BasePresenter2
import app.booking.PaymentUseCase
import app.booking.SalonUseCase
import app.country.Country as Country2
import app.domain.salon.SalonLegal
import app.payment.StripeCreateAccountResponse
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import com.selbenia.feelqueen.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import observer.ViewCallbackObserver

class PaymentsPresenterImpl<T : PaymentsView> @Inject constructor(
    private val salonInteractor: SalonUseCase,
    private val paymentInteractor: PaymentUseCase,
    private val resManager: ResourceProvider,
    private val userPrefsManager: LoginPrefs
) : BasePresenter2<T>(null, resManager), PaymentsPresenter<T> {

    /**
     * Requests a StripeCreateAccountResponse for the logged-in salon and asks the view to open its
     * link; on error the throwable's message is shown, which reads "null" when the message itself
     * is null.
     */
    override fun startPaymentConnect() {
        dispatchState()
        paymentInteractor.paymentRepository.getProfileBadges(userPrefsManager.getLoggedInSalonId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<StripeCreateAccountResponse>(resManager, view) {
                override fun onError(ex: Throwable) {
                    setState()
                    this@PaymentsPresenterImpl.view?.showInfo(ex.message.toString())
                }

                override fun onSuccess(t: StripeCreateAccountResponse) {
                    setState()
                    this@PaymentsPresenterImpl.view?.openLink(t.link)
                }
            })
    }

    /**
     * The result depends only on whether resolve maps the given string, null included, to BELARUS.
     */
    override fun isBelarus(salonCountry: String?): Boolean {
            return Country2.resolve(salonCountry) == Country2.BELARUS
    }

    /**
     * Belarus picks the _by partner name string; any other resolved country picks the _ru string.
     */
    @StringRes
    override fun getPartnersNameRes(salonCountry: String?): Int {
            return if (isBelarus(salonCountry)) R.string.salon_payments_partners_feelqueen_by
        else R.string.salon_payments_partners_feelqueen_ru
    }

    override fun loadLegalInfo() {
        // Only when isLoggedInUkPhoneNumber() holds is legal info fetched via getMediaOwner;
        // otherwise no request is made, and the view builds its connection state from its own
        // arguments.
        if (userPrefsManager.isLoggedInUkPhoneNumber()) {
            dispatchState()
            salonInteractor.salonRepository.getMediaOwner(userPrefsManager.getLoggedInSalonId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewCallbackObserver<SalonLegal>(resManager, view) {
                    override fun onError(ex: Throwable) {
                        setState()
                        this@PaymentsPresenterImpl.view?.showInfo(ex.message.toString())
                    }

                    override fun onSuccess(t: SalonLegal) {
                        setState()
                        this@PaymentsPresenterImpl.view?.showLegalInfo(t)
                    }
                })
        } else {
            view?.showConnectionState()
        }
    }

    override fun setSalonCountry(country: String?) {
        // The online-pay section is hidden for Belarus and shown for every other country.
        view?.setOnlinePaySectionVisible(!isBelarus(country))
    }
}
