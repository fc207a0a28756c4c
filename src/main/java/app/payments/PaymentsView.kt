/*
 * Lists the calls through which the payments presenter fills the screen and opens a downloaded
 * PDF.
 */
package app.payments

import android.net.Uri
import app.domain.salon.SalonBills
import app.domain.salon.SalonPurchases
import app.mvp.view.BaseView

interface PaymentsView : BaseView {

    fun showBalance(balance: Double?, badge: String?)

    fun showHistory(purchases: List<SalonPurchases>?)

    fun showAccounts(accounts: List<SalonBills>?)

    fun openPdf(uri: Uri)
}
