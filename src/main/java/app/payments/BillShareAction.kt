package app.payments

import android.content.Context
import app.domain.salon.SalonBills

/**
 * Passes a clicked bill to the presenter's shareBill together with the
 * external cache directory, if there is one.
 */
class BillShareAction(private val context: Context, private val paymentsView: PaymentsFragment) :
    (SalonBills) -> Unit {
    override fun invoke(bill: SalonBills) {
        // With no external cache directory, such as unmounted storage, the click is dropped.
        context.externalCacheDir?.let {
            paymentsView.presenter.shareBill(it, bill)
        }
    }

}
