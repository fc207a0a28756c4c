/*
 * Adapts selection events from the transaction-type spinner to the fragment's presenter, passing
 * the selected position, which is an index into the types array; clearing the selection does
 * nothing.
 */
package transactiondetails

import android.view.View
import android.widget.AdapterView

class TransactionTypeSelectListener(val context: TransactionDetailsFragment) :
    AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        adapterView: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        context.presenter.onTransactionTypeSelected(position)
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
        // Nothing to do
    }
}
