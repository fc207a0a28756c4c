/*
 * Presenter for the payment-methods screen that loads the user's payment accounts, keeps the set
 * of checked payment types and sends the chosen types and the default account to the repository.
 * Each request first calls dispatchState, then observes on the main thread, and every success or
 * error path calls setState, so the state set before the request is cleared whichever way it ends.
 * Loaded accounts are held in cards, and onRefreshCards, onAddCard, setCardSelection and
 * onSelectCard read them, so they depend on an earlier reloadCards. The checkbox handlers edit
 * selectedTypes, which onRefreshCards later turns into type codes.
 */
package app.payment2

import app.base.BasePresenter2
import app.booking.PaymentUseCase
import app.payment.PaymentAccount
import app.payment.PaymentType
import app.payment.TopupPeriodicity
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver
import observer.ViewObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class PaymentMethodsPresenter<T : PaymentMethodsView>(
    protected val interactor: PaymentUseCase,
    val resources: ResourceProvider,
    private val featureToggles: LoginPrefs
) : BasePresenter2<T>(null, resources), PaymentView<T> {

    /**
     * Null until the first successful reload; holds a copy of the loaded list, so the in-place
     * selection flags set in onSelectCard change this list only.
     */
    var cards: ArrayList<PaymentAccount>? = null
    var paymentTypes: List<PaymentType>? = null
    /**
     * A hash set, so checking the same type twice keeps a single entry.
     */
    private var selectedTypes = hashSetOf<PaymentType>()
    var cashMethods = arrayListOf<TopupPeriodicity>()

    /** The prefs and the checked types under the names the accounts load callback reads them by. */
    val prefs: LoginPrefs get() = featureToggles
    /**
     * The setter swaps in a new set object rather than copying into the existing one, so later
     * checkbox edits go to whatever set was assigned last.
     */
    var paymentTypesSet: HashSet<PaymentType>
        get() = selectedTypes
        set(value) { selectedTypes = value }

    override fun reloadCards() {
        dispatchState()
        interactor.getPaymentMethods().observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<List<PaymentAccount>>(resources, view) {
                override fun onSuccess(t: List<PaymentAccount>) {
                    setState()
                    // cards is assigned before showCards so the `!!` cannot see null here.
                    cards = ArrayList(t)
                    view?.showCards(cards!!)
                    view?.setHasCards(t.isNotEmpty())
                }

                override fun showError(error: String, ex: Throwable) {
                    super.showError(error, ex)
                    setState()
                }
            })
    }

    override fun onRefreshCards() {
        // For example, with both boxes checked this list holds the code of CARD and of CASH, in
        // whatever order the hash set yields them.
        val types = selectedTypes.map { it.code }
        // Users who are not masters get no request and no message at all.
        if (featureToggles.isLoggedInUserMaster) {
            val hasPayments = types.isNotEmpty()
            if (hasPayments) {
                // 2 is the code of the card payment type
                if (types.contains(2)) {
                    // Blocks the request when the card type is chosen but no accounts were loaded,
                    // including when reloadCards has not yet succeeded and cards is still null.
                    val hasCards = !cards.isNullOrEmpty()
                    if (!hasCards) {
                        view?.showMessage(resources.noCardsMessage())
                        return
                    }
                }
                dispatchState()
                // The codes are saved locally through savePaymentTypes only after the server call
                // completes, so a failed call leaves the stored types unchanged.
                val changePaymentTypes = (interactor.paymentRepository.getPaymentTypes(types)
                            .subscribeOn(Schedulers.io()).doOnComplete { interactor.savePaymentTypes(types) })
                            .observeOn(AndroidSchedulers.mainThread())
                changePaymentTypes.subscribe(object : ViewObserver(resources, view) {
                    override fun onComplete() {
                        setState()
                        view?.showPaymentAdded()
                    }

                    override fun showError(error: String, ex: Throwable) {
                        super.showError(error, ex)
                        setState()
                    }
                })
            } else {
                view?.showMessage(resources.noPaymentMethodsMessage())
            }
        }
    }

    override fun loadCards() {
        view?.setLoading(false)
        // Unlike the other requests this one uses the PANEL state, and the loading flag is cleared
        // first.
        dispatchState(ViewState.PANEL)

        val loadCards = interactor
                .loadPaymentData()
                .observeOn(AndroidSchedulers.mainThread())

        // The callback gets this presenter so it can read prefs and paymentTypesSet.
        loadCards.subscribe(AccountsLoadCallback(this, resources, view))
    }


    override fun onSelectCard(card: PaymentAccount) {
        // Tapping the card that is already selected sends no request.
        if (!card.selected) {
            dispatchState()
            val type = card.type

            // An id of -1 is sent as null.
            val id = with(card) {
                if (id != -1) {
                    id
                } else {
                    null
                }
            }
            val selectDefault = interactor.paymentRepository.setDefaultPayment(
                    type,
                    id
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            selectDefault.subscribe(object : ViewObserver(resources, view) {
                override fun onComplete() {
                    setState()
                    //update card selection state:
                    val cardsList = this@PaymentMethodsPresenter.cards
                    // The old index is taken before the tapped card is marked, so it points at the
                    // previously selected entry; -1 when no entry was selected or cards is null.
                    val indexOldCard = cardsList?.indexOfFirst { it.selected } ?: -1
                    if (indexOldCard != -1) {
                        cardsList?.get(indexOldCard)?.selected = false
                    }
                    // Set on the passed object even when it is not found in cards, in which case
                    // only the old row is redrawn.
                    card.selected = true
                    //get new selected card index:
                    val indexSel = cardsList?.indexOfFirst { it.id == card.id } ?: -1

                    if (indexOldCard != -1) {
                        view?.notifyItemChanged(indexOldCard)
                    }
                    if (indexSel != -1) {
                        view?.notifyItemChanged(indexSel)
                    }
                }

                override fun showError(error: String, ex: Throwable) {
                    super.showError(error, ex)
                    setState()
                }
            })
        }
    }

    override fun onAddCard() {
        view?.let {
            // The flag is true only for a master with no loaded accounts and at least one cash
            // method; for everyone else it is false.
            val hasCards = if (featureToggles.isLoggedInUserMaster) {
                cards.isNullOrEmpty() && cashMethods.isNotEmpty()
            } else
                false
            it.showCashMethods(
                cashMethods, hasCards
            )
        }
    }

    override fun setCardSelection(isCardChecked: Boolean, isCashChecked: Boolean) {
        if (isCardChecked) selectedTypes.add(PaymentType.CARD)
        else
            selectedTypes.removeAll { it.code == 2 }

        view?.apply {
            // Card rows count as present only when the card box is checked and at least one
            // account was loaded.
            setHasCards(isCardChecked && !cards.isNullOrEmpty())
            setCardsVisible(isCardChecked)
            // The add button is enabled only while neither box is checked.
            setAddButtonEnabled((!isCardChecked && !isCashChecked))
        }
    }

    override fun setCashSelection(isCashChecked: Boolean, isCardChecked: Boolean) {
        if (isCashChecked) selectedTypes.add(PaymentType.CASH)
        else
            selectedTypes.removeAll { it.code == 1 }

        view?.setAddButtonEnabled((!isCashChecked && !isCardChecked))
    }

}
