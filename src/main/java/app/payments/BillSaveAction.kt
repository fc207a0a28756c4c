package app.payments

import android.content.Context
import app.domain.salon.SalonBills

/**
 * Passes a clicked bill to the presenter's saveBill together with the
 * external cache directory, if there is one.
 */
class BillSaveAction(private val context: Context, private val paymentsView: PaymentsFragment) :
    (SalonBills) -> Unit {
    override fun invoke(bill: SalonBills) {
        // A null external cache directory drops the click, with nothing reported.
        context.externalCacheDir?.let {
            paymentsView.presenter.saveBill(it, bill)
        }
    }

}
