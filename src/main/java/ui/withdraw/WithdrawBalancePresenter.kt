/*
 * Withdraw presenter contract: set the account data, submit the withdrawal, and recompute the
 * displayed amounts.
 */
package ui.withdraw

import app.base.BasePresenter
import app.mvp.view.BaseView
import app.payment.TopupPeriodicity

interface WithdrawBalancePresenter<T : BaseView> : BasePresenter<T> {

    fun setAccount(accountId: Int, balance: Double, currencyId: Int, periodicity: TopupPeriodicity)

    fun submitWithdraw()

    fun refreshAmounts()
}
