/*
 * Drives the payment statistics screen: it loads monthly statistics and the balance through
 * PaymentUseCase and turns them into header, transaction list and payout summary calls on the
 * attached TransactionsView. It also starts the cashback offer. Results arrive on the Android main
 * thread through ViewCallbackObserver subclasses, which cast the emitted value to the expected
 * type. handleLoaded fills the list and header and then calls showSummary, which stores the
 * balance in summary. The balance error fallback and onWithdrawClick read that field later, so a
 * withdraw click before any balance has loaded can end in the common error message. Every view
 * call is null-checked, so results that arrive after the view is gone are dropped.
 */
package payment.statistics

import app.base.BasePresenter2
import app.booking.ActivePaymentPicker
import app.booking.PaymentUseCase
import app.booking.StatisticsFlow
import app.booking.ui.DateTimeUtils
import app.booking.ui.PriceFormatter
import app.country.Country
import app.payment.PaymentBalance
import app.payment.PaymentStatistics
import app.payment.PaymentStatisticsInfo
import app.payment.Transaction
import app.payment.WithdrawDetails
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import io.reactivex.android.schedulers.AndroidSchedulers
import com.selbenia.feelqueen.domain.entity.FQCurrency
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject
import observer.ViewCallbackObserver

class TransactionsPresenter<T: TransactionsView> @Inject constructor(
    private val repository: PaymentUseCase,
    val resManager: ResourceProvider,
    val userPrefsManager: LoginPrefs,
) : BasePresenter2<T>(null, resManager), PaymentStatisticsPresenter<T> {

    /**
     * Last balance passed to showSummary, possibly null; read by the balance error fallback and by
     * onWithdrawClick.
     */
    private var summary: PaymentBalance? = null

    /**
     * Called by both reload paths; the first statistics entry is treated as the current month for
     * the header, while the list combines transactions from every entry in order.
     */
    fun handleLoaded(details: PaymentStatisticsInfo) {
        // Unknown or missing currency ids fall back to the UAE currency, so a badge is always
        // available.
        fun PaymentStatistics.currencyOrDefault(): FQCurrency = FQCurrency.fromId(currencyId)
            ?: Country.UAE.currency

        getView()?.setCashbackAvailable(userPrefsManager.isLoggedInUserMaster || userPrefsManager.isLoggedInUserAdmin)
        val month = details.paymentStatistics
        getView()?.resetList()
        // With a null or empty statistics list no header is shown, but resetList has already
        // cleared the old rows.
        val currentStats = month?.getOrNull(0)
        currentStats?.let {
            val date = DateTimeUtils.parseYearMonth(it.month)
            val location = it.currencyOrDefault()
            getView()?.showHeader(
                // Month title with its first letter in upper case
                DateTimeUtils.formatMonthYear(date).let { title ->
                    if (title.isNullOrEmpty()) "" else title[0].uppercaseChar() + title.substring(1)
                },
                it.transactions?.size ?: 0,
                "+" + PriceFormatter.formatPriceWithCurrency(location.badge, it.income ?: 0.0),
                "-" + PriceFormatter.formatPriceWithCurrency(location.badge, it.expenses ?: 0.0),
            )
        }
        // True when at least one entry has a non-empty transaction list; null lists count as
        // empty.
        getView()?.setHasPending(month?.find { it.transactions?.isNotEmpty() == true } != null)
        val transactionList = buildList {
            month?.forEach {
                it.transactions?.let(::addAll)
            }
        }

        // Only the first five are shown, while emptiness is judged on the full list: twelve
        // transactions give five rows and setEmpty(false).
        getView()?.showTransactions(transactionList.take(5))
        getView()?.setEmpty(transactionList.isEmpty())

        showSummary(details.paymentBalance)
    }

    fun updateButtonState() {
        // && binds tighter than ||, so admins are always enabled and masters only when
        // loggedInSalonId is -1; a master with salon 3 is disabled.
        getView()?.setCashbackEnabled(userPrefsManager.isLoggedInUserAdmin || userPrefsManager.isLoggedInUserMaster && userPrefsManager.loggedInSalonId == -1)
    }

    private fun showSummary(balance: PaymentBalance?) {
        summary = balance
        // A null balance counts as 0.0, so income is shown only for a strictly positive balance.
        getView()?.setIncomeVisible((balance?.balance ?: .0) > .0)

        val lastPayout = DateTimeUtils.parseDateTimeLocal(balance?.lastTopupDate)
        getView()?.setSummaryVisible(balance != null && lastPayout != null)
        // summary was just set to balance, so the periodicity is the balance's own; a null
        // periodicity adds zero days, while 7 moves the payout seven days after the last top-up.
        val nextPayout = lastPayout?.plusDays(summary?.topupPeriodicityDays?.toLong() ?: 0)?.toLocalDate()

        if (balance != null && nextPayout != null) {
            getView()?.showPeriod(
                PriceFormatter.formatPriceWithCurrency((FQCurrency.fromId(balance.currencyId) ?: Country.UAE.currency).badge, balance.balance),
                DateTimeUtils.formatDate(nextPayout, DateTimeFormatter.ofPattern("dd.MM.yyyy", Locale.getDefault())),
            )
        }
    }

    /**
     * Same stream as onRetry, but the view is dismissed on both success and error, and loading is
     * cleared before the data is applied.
     */
    override fun reloadTransactions() {
       repository
         .loadStatistics(true)
         .flatMap(StatisticsFlow(repository))
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(object : ViewCallbackObserver<Any>(resManager, getView()) {
             override fun showError(error: String, ex: Throwable) {
                 getView()?.dismiss()
             }

             override fun onSuccess(o: Any) {
                 val details = o as PaymentStatisticsInfo
                 getView()?.setLoading(false)
                 handleLoaded(details)
                 updateButtonState()
                 getView()?.dismiss()
             }
         })
    }

    /**
     * Clears loading and publishes the panel state before reloading; TransactionsLoadCallback
     * applies the result.
     */
    override fun onRetry() {
        val screen = ViewState.PANEL
        getView()?.setLoading(false)
        dispatchState(screen)
        repository
            .loadStatistics(true)
            .flatMap(StatisticsFlow(repository))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TransactionsLoadCallback(this, resManager, getView()))
    }

    override fun onScreenVisible() {
        dispatchState(ViewState.DIALOG)
        repository.loadBalance()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<Any>(resManager, getView()) {
                // The fallback rebuilds a balance from the cached summary with the current time as
                // last top-up and no periodicity, so showSummary computes the next payout as the
                // current day and shows the cached amount or 0.0.
                override fun showError(error: String, ex: Throwable) {
                    setState(ViewState.DIALOG)
                    val coins = summary
                    showSummary(
                        PaymentBalance(
                            balance = coins?.balance ?: .0,
                            lastTopupDate = DateTimeUtils.formatServerDateTime(DateTimeUtils.now()),
                            currency = coins?.currency,
                            currencyId = coins?.currencyId,
                            topupPeriodicityDays = null,
                        )
                    )
                }

                override fun onSuccess(o: Any) {
                    val reply = o as PaymentBalance
                    setState(ViewState.DIALOG)
                    showSummary(reply)
                }
            })
    }

    override fun onTransactionClick(transaction: Transaction) {
        getView()?.openTransaction(transaction, false)
    }

    override fun onWithdrawClick() {
        dispatchState(ViewState.DIALOG)
        // Payment methods and top-up periodicity load together and are combined by
        // ActivePaymentPicker.picker; the result is cast to WithdrawDetails.
        repository
            .getPaymentMethods()
            .zipWith(
                repository.loadTopupPeriodicity(),
                ActivePaymentPicker.picker,
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<Any>(resManager, getView()) {
                override fun showError(error: String, ex: Throwable) {
                    setState(ViewState.DIALOG)
                    super.showError(error, ex)
                }

                override fun onSuccess(o: Any) {
                    val details = o as WithdrawDetails
                    setState(ViewState.DIALOG)
                    // No offer and no message appear when no periodicity is marked userSelected.
                    val periodicity = details.topupPeriodicityList.firstOrNull { it.userSelected }
                    if (periodicity != null) {
                        val selected = details.paymentAccountId
                        if (selected != null) {
                            val stats = summary
                            if (stats != null) {
                                val avail = getView()
                                if (avail != null) {
                                    // The offer opens only with a selected account, a cached
                                    // balance and an attached view; a missing currency id falls
                                    // back to the UAE currency id.
                                    avail.showCashbackOffer(
                                        selected.toInt(),
                                        stats.balance,
                                        stats.currencyId ?: Country.UAE.currency.id,
                                        periodicity,
                                    )
                                    return
                                }
                            }
                        }
                        // Reached when a periodicity is selected but the account id or the cached
                        // balance is missing.
                        getView()?.showMessage(resManager.commonErrorMessage)
                    }
                }
            })
    }

    /**
     * Passes no transaction and isAdd true, unlike onTransactionClick, which passes the clicked
     * transaction with isAdd false.
     */
    override fun onAddNewClick() {
        getView()?.openTransaction(isAdd = true)
    }
}
