/*
 * Display calls the withdraw presenter makes: balance, fee, total, submit state and completion.
 */
package ui.withdraw

import app.mvp.view.BaseView

interface WithdrawBalanceView : BaseView {

    fun showBalance(balance: String)

    fun showTotal(amount: String)
    fun showFee(fee: String)

    fun setSubmitEnabled(state: Boolean)

    fun onWithdrawComplete()
}
