/*
 * Drives the add-card screen. It keeps the loaded card list, shows its first two entries and keeps
 * their userSelected flags opposite. It also reformats the card number and expiry as they are
 * typed, then validates and submits a new card. setCards must run with loaded true before
 * setPrimary or addCard see any cards. Server calls go through PaymentUseCase and report to the
 * view on the Android main thread, calling onFinish on both success and error.
 */
package app.addaccount

import app.base.BasePresenter2
import app.booking.DispatchRunnable
import app.booking.PaymentUseCase
import app.payment.TopupPeriodicity
import app.payment.Transaction3ds
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.ui.runSafely as ctrRun
import observer.ViewObserver
import observer.ViewResponseObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import md.CategoryMapper
import ur.CardValidator
import kotlin.jvm.internal.Ref
import javax.inject.Inject

class AddPaymentAccountPresenterImpl<T : AddPaymentAccountView> @Inject constructor(
    private val api: PaymentUseCase, private val resManager: ResourceProvider,
    userPrefsManager: LoginPrefs
) : BasePresenter2<T>(null, resManager), AddPaymentAccountPresenter<T> {
    /**
     * Null until setCards runs with loaded true; after that it is never null, because a null
     * argument is stored as an empty list.
     */
    private var cards: List<TopupPeriodicity>? = null
    private val pendingItems: ArrayList<Any>
    private var loaded: Boolean = false

    init {
        pendingItems = ArrayList()
    }

    /**
     * With loaded false only the flag changes. With an empty list the view keeps what it showed.
     * Otherwise the first card is shown and the second, if any, is the primary one. For [A, B with
     * userSelected true], primary is selected, primaryEnabled is false and secondaryEnabled is
     * true. For [A] alone, primary is not selected, primaryEnabled is true and secondaryEnabled is
     * false.
     */
    override fun setCards(cards: ArrayList<TopupPeriodicity>?, loaded: Boolean) {
        this.loaded = loaded
        if (this.loaded) {
            this.cards = if (cards == null) ArrayList() else cards
            val list: List<TopupPeriodicity> = if (cards == null) ArrayList() else cards
            if (!list.isEmpty()) {
                view?.clearCards()
                val first = list.firstOrNull()
                if (first != null) {
                    view?.showCard(first)
                }
                view?.setCardsVisible(first != null)
                val second = list.getOrNull(1)
                var primaryEnabled = true
                // stays null when there is no second card or no view to show it in
                var primaryShown: Unit? = null
                if (second != null) {
                    primaryEnabled = !second.userSelected
                    primaryShown = view?.showPrimaryCard(second)
                }
                view?.setPrimarySelected(primaryShown != null)
                view?.setPrimaryEnabled(primaryEnabled)
                view?.setSecondaryEnabled(!primaryEnabled)
            }
        }
    }

    override fun onCardNumberChanged(cardNumber: String) {
        // Text that fails the isSeparatedAt check is cut to its first 16 characters, rebuilt with
        // cardNumberPattern and spaces, and written back; text that passes is not written back.
        if (!CategoryMapper.isSeparatedAt(' ', 19, 5, cardNumber)) {
            view?.setCardNumber(
                CategoryMapper.applyPattern(
                    CategoryMapper.takeFirst(
                        16,
                        cardNumber
                    ), CategoryMapper.cardNumberPattern, ' '
                )
            )
        }
    }

    override fun onExpiryChanged(expiryDate: String) {
        // Same scheme as the card number: at most 4 characters, rebuilt with expiryPattern and
        // '/'.
        if (!CategoryMapper.isSeparatedAt('/', 5, 3, expiryDate)) {
            view?.setExpiryText(
                CategoryMapper.applyPattern(
                    CategoryMapper.takeFirst(
                        4,
                        expiryDate
                    ), CategoryMapper.expiryPattern, '/'
                )
            )
        }
    }

    override fun setPrimary(primary: Boolean) {
        // The first card's flag is the reference, and with no cards it counts as true, so
        // setPrimary(true) then does nothing. Example: with the first card false, setPrimary(true)
        // sets the first to true and the second to false, and enables primary only.
        val card = cards?.firstOrNull()
        val current = card?.userSelected ?: true
        if (current != primary) {
            view?.setPrimaryEnabled(primary)
            view?.setSecondaryEnabled(!primary)
            card?.userSelected = primary
            val secondary = cards?.getOrNull(1)
            secondary?.userSelected = !primary
        }
    }

    override fun verify(cardNumber: String?, expiryDate: String?) {
        // A null field ends the call before the view is touched.
        if (cardNumber == null || expiryDate == null) {
            return
        }
        view?.clearError()
        // onFinish runs on both completion and error, before the base error handling;
        // onSaveFinished runs only on completion.
        val observer = object : ViewObserver(resManager, view) {
            public override fun showError(error: String, ex: Throwable) {
                this@AddPaymentAccountPresenterImpl.view?.onFinish()
                super.showError(error, ex)
            }

            override fun onComplete() {
                this@AddPaymentAccountPresenterImpl.view?.onFinish()
                this@AddPaymentAccountPresenterImpl.view?.onSaveFinished()
            }
        }
        api.confirmThreeDs(cardNumber, expiryDate)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    override fun addCard(cardNumber: String, expiryDate: String, cvc: String, validate: Boolean) {
        // Checks run in order, and the first failure shows its own message and returns. Spaces and
        // slashes are stripped first: "4111 1111 1111 1111" becomes "4111111111111111" and "12/34"
        // becomes "1234". The cvc check counts characters only.
        val sanitizedNumber = cardNumber.replace(" ", "")
        val sanitizedExpiry = expiryDate.replace("/", "")
        val valid: Boolean = CardValidator.isValidCardNumber(sanitizedNumber)
        if (!valid) {
            view?.showInfo(resManager.invalidCardNumberMessage())
            return
        }
        val valid2: Boolean = CardValidator.isValidExpiry(sanitizedExpiry)
        if (!valid2) {
            view?.showInfo(resManager.invalidExpiryMessage())
            return
        }
        val valid3: Boolean = cvc.length == 3
        if (!valid3) {
            view?.showInfo(resManager.invalidCvcMessage())
            return
        }
        val valid4 = !"CARDHOLDER_NAME".isBlank()
        if (!valid4) {
            view?.showInfo(resManager.cardholderNameMessage())
            return
        }
        // A false flag stops the call with the generic message once the field checks have passed.
        if (!validate) {
            view?.showInfo(resManager.genericErrorMessage())
            return
        }
        val details = CardValidator()
        if (!CardValidator.isValidCardNumber(sanitizedNumber)) {
            throw IllegalArgumentException("Card number is not correct.")
        }
        if (!CardValidator.isValidExpiry(sanitizedExpiry)) {
            throw IllegalArgumentException("Expiration date is not correct.")
        }
        details.cardNumber = sanitizedNumber
        details.expiryDate = sanitizedExpiry
        details.cvc = cvc

        // ChatClickListener is run through ctrRun with the details and this holder. Payment goes
        // on only if the holder ends non-null and non-blank; otherwise verificationFailedMessage
        // is shown.
        val checkSum = Ref.ObjectRef<String>()
        ctrRun(ChatClickListener(checkSum, details))
        if (checkSum.element != null) {
            if (!checkSum.element!!.isBlank()) {
                view?.clearError()
                // With a loaded list, the fee for the first userSelected card's periodicity is
                // fetched on the io scheduler. DispatchRunnable runs when that fetch ends, on
                // success or error. SilentCallback drops the result, and makePayment does not wait
                // for it.
                if (loaded) {
                    val first = cards?.firstOrNull { obj: TopupPeriodicity -> obj.userSelected }
                    if (first != null) {
                        val repeated = first.periodicity
                        val single = api.paymentRepository.loadFee(repeated)
                            .subscribeOn(Schedulers.io())
                            .doFinally(DispatchRunnable(api, repeated, 1))

                        single.observeOn(AndroidSchedulers.mainThread())
                            .subscribe(SilentCallback(resManager, view))
                    }
                }
                val pending = pendingItems.isEmpty()
                // Last four characters of the stripped number, e.g. "1111" for "4111111111111111".
                val ending = sanitizedNumber.substring(sanitizedNumber.length - 4)
                val transaction = api.makePayment("CARDHOLDER_NAME", pending, checkSum.element!!, sanitizedExpiry, ending, 2)
                    .observeOn(AndroidSchedulers.mainThread())

                // A transaction carrying both paReq and acsUrl goes to onCardVerified; a null one,
                // or one missing either field, counts as saved. On error the base handling runs
                // before onFinish, the reverse of verify.
                val observer = object : ViewResponseObserver<Transaction3ds?>(resManager, view) {
                    public override fun showError(error: String, ex: Throwable) {
                        super.showError(error, ex)
                        this@AddPaymentAccountPresenterImpl.view?.onFinish()
                    }

                    override fun onResult(transaction: Transaction3ds?) {
                        this@AddPaymentAccountPresenterImpl.view?.onFinish()
                        if (transaction?.paReq != null && transaction.acsUrl != null) {
                            this@AddPaymentAccountPresenterImpl.view?.onCardVerified(transaction)
                        } else {
                            this@AddPaymentAccountPresenterImpl.view?.onSaveFinished()
                        }
                    }
                }

                transaction.subscribe(observer)
                return
            }
        }
        view?.showInfo(resManager.verificationFailedMessage())
    }

}
