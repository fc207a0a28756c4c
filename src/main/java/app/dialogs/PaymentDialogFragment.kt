/*
 * Shows an amount with its currency in a price field and lets the user pay by cash or by terminal.
 * onCreate reads the amount and the currency id from the arguments. The choice goes to the
 * activity's PaymentCallback, and either payment button closes the dialog afterwards.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import app.booking.ui.PriceFormatter
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.google.android.material.button.MaterialButton

class PaymentDialogFragment : BaseDialogFragment() {

    private var callback: PaymentCallback? = null
    private var amount: Double = 0.0
    /**
     * Starts as the RUB id and stays RUB when the arguments lack the key.
     */
    private var currencyId: Int = FQCurrency.RUB.id

    override fun getLayoutResId(): Int {
        return R.layout.fragment_complete_event
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? PaymentCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            amount = it.getDouble(KEY_AMOUNT)
            currencyId = it.getInt(KEY_CURRENCY_ID, FQCurrency.RUB.id)
        }
    }

    /**
     * With the base ratio unchanged, the window is 92% of screen width with wrap-content height.
     */
    override fun isWrapContentHeight(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (getCachedView(R.id.imageClose) as AppCompatImageView?)?.setOnClickListener {
            dismissSafely()
        }
        setOnClickListeners({
            // Cash is reported as method 1 and terminal as method 3.
            callback?.onPaymentMethodSelected(1)
            dismissSafely()
        }, getCachedView(R.id.btnCash) as MaterialButton?)

        setOnClickListeners({
            callback?.onPaymentMethodSelected(3)
            dismissSafely()
        }, getCachedView(R.id.btnTerminal) as MaterialButton?)

        // An id that fromId does not resolve also falls back to RUB, so formatting never gets a
        // null currency.
        val currency = FQCurrency.fromId(currencyId) ?: FQCurrency.RUB
        (getCachedView(R.id.editPrice) as AppCompatEditText?)?.setText(PriceFormatter.formatPriceWithCurrency(currency.badge, amount))
    }

    interface PaymentCallback {
        fun onPaymentMethodSelected(paymentMethod: Int)
    }

    companion object {
        private const val KEY_AMOUNT = "amount"
        private const val KEY_CURRENCY_ID = "currency_id"
        const val DEFAULT_CURRENCY_INDEX = 0
    }
}
