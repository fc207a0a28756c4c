/*
 * Turns the account data from setAccount into formatted balance, fee and total strings for the
 * view, and runs the withdrawal request. Until setAccount is called, the fallbacks apply: account
 * -1, balance 0, UAE currency and no periodicity. submitWithdraw subscribes on the io scheduler
 * and observes on the main thread, so completion and errors reach the view on the UI thread.
 */
package ui.withdraw

import app.base.BasePresenter2
import app.booking.PaymentUseCase
import app.booking.ui.PriceFormatter
import app.country.Country as Country2
import app.payment.TopupPeriodicity
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.domain.entity.FQCurrency
import javax.inject.Inject
import observer.ViewObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WithdrawBalancePresenterImpl<T : WithdrawBalanceView> @Inject constructor(
        private val repository: PaymentUseCase,
        private val resManager: ResourceProvider) :
        BasePresenter2<T>(null, resManager), WithdrawBalancePresenter<T> {

    private var accountId: Int = -1
    private var balance: Double = 0.0
    private var currency: FQCurrency = Country2.UAE.currency // fallback
    private var periodicity: TopupPeriodicity? = null

    override fun setAccount(accountId: Int, balance: Double, currencyId: Int, periodicity: TopupPeriodicity) {
        this.accountId = accountId
        this.balance = balance
        // An unknown currency id falls back to the UAE currency.
        currency = FQCurrency.fromId(currencyId) ?: Country2.UAE.currency
        this.periodicity = periodicity
    }

    override fun submitWithdraw() {
        dispatchState(ViewState.DIALOG)
        val source = repository.paymentRepository.followProfile(accountId).subscribeOn(Schedulers.io())
        source.observeOn(AndroidSchedulers.mainThread()).subscribe(object : ViewObserver(resManager, view) {
            override fun onComplete() {
                // Completion resets the state and then tells the view, which notifies its callback
                // and dismisses.
                this@WithdrawBalancePresenterImpl.setState(ViewState.DIALOG)
                this@WithdrawBalancePresenterImpl.view?.onWithdrawComplete()
            }

            override fun showError(error: String, ex: Throwable) {
                // On failure the state is reset before the base observer shows the error.
                this@WithdrawBalancePresenterImpl.setState(ViewState.DIALOG)
                super.showError(error, ex)
            }
        })
    }

    override fun refreshAmounts() {
        view?.showBalance(PriceFormatter.formatPriceWithCurrency(currency.badge, balance))

        val periodicity = periodicity
        val fee = periodicity?.outputFee ?: 0.0
        val minFee = periodicity?.min ?: 0.0
        val amount = balance
        // outputFee is a percent, so with 2.5 and a balance of 200 the charge is 5.0; with a min
        // of 10 the charge becomes 10 and the total 190.
        val serviceCharge = fee * amount / 100

        val chargeAmount = Math.max(minFee, serviceCharge)
        // The charge is formatted in the periodicity's currency, which may differ from the balance
        // currency; with no periodicity the label reads 0.0 % in UAE currency.
        val feeLabel = "${periodicity?.outputFee ?: 0.0} %  (${PriceFormatter.formatPriceWithCurrency((FQCurrency.fromId(periodicity?.currencyId) ?: Country2.UAE.currency).badge, chargeAmount)})"
        view?.showFee(feeLabel)

        val overallMount = amount - chargeAmount
        // With a balance of 5 and a min of 10 the remainder is -5, so submit is disabled and the
        // total shows 0.
        view?.setSubmitEnabled(overallMount > 0)
        view?.showTotal(PriceFormatter.formatPriceWithCurrency(currency.badge, Math.max(.0, overallMount)))
    }
}
