/*
 * Sets out what the payments screen needs from its presenter: loading data, the currency flag,
 * bill downloads and refresh.
 */
package app.payments

import app.domain.salon.SalonBills
import app.mvp.view.BasePresenter
import app.mvp.view.BaseView
import java.io.File

interface PaymentsPresenter<T : BaseView> : BasePresenter<T> {

    fun loadPayments()

    fun isCurrencySet(): Boolean

    fun shareBill(file: File, bills: SalonBills)

    fun saveBill(file: File, bills: SalonBills)

    fun refresh()
}
