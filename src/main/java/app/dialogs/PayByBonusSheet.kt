/*
 * Shows a bottom sheet where the user picks how much bonus to spend on a bill and then reports
 * that amount back. onCreate reads the price, bonus balance and currency from the arguments and
 * works out the usable maximum. onViewCreated fills in the title and the amount field, and wires a
 * delayed check on the field plus three click actions. Apply caps the amount again before it calls
 * the listener chosen in onAttach.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.booking.ui.PriceFormatter
import app.country.Country
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.google.android.material.button.MaterialButton
import java.util.Timer
import java.util.TimerTask

class PayByBonusSheet: BaseBottomSheetDialog() {
    companion object {
        private const val ZERO_OFFSET = 0
    }

    /**
     * Implemented by the host activity or target fragment, and receives an amount already capped
     * at maxUsableBonus.
     */
    interface BonusListener {
        fun onBonusApplied(bonusAmount: Double)
    }

    /**
     * Holds views found by findView for the current view hierarchy. onDestroyView empties it so a
     * recreated view is not served stale entries.
     */
    private val viewCache = mutableMapOf<Int, View>()

    private var listener: BonusListener? = null

    private var paymentPrice: Double = 0.00 // total price of bill
    private var paymentBonus: Double = 0.00//user available points count
    private var maxUsableBonus: Double = 0.00// maximum the user can use
    private var currencyId: Int = ZERO_OFFSET

    private val useMaxAction: () -> Unit = UseMaxClickAction()
    private val applyAction: () -> Unit = ApplyBonusAction()
    private val closeAction: () -> Unit = CloseSheetAction()

    override fun layoutResId(): Int = R.layout.bottom_sheet_pay_by_bonus

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When fromId yields null for the stored id, the title uses the UAE currency's badge.
        val currency: FQCurrency = FQCurrency.fromId(currencyId) ?: Country.UAE.currency
        (findView(R.id.tvBonusTitle) as AppCompatTextView).text = getString(R.string.d_pay_bonus_sheet_title).format(PriceFormatter.formatPriceWithCurrency(
            currency.badge, paymentBonus))
        (findView(R.id.usedBonus) as AppCompatEditText).setText(maxUsableBonus.toString())
        // the entered amount is checked once typing has paused for the delay
        (findView(R.id.usedBonus) as AppCompatEditText).addTextChangedListener(object : TextWatcher {
            private val delay = 600L
            private var timer = Timer()

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // A cancelled java.util.Timer cannot schedule again, so each edit drops the
                // pending check and starts a fresh timer. Only the check for the latest text runs.
                timer.cancel()
                timer = Timer()
                timer.schedule(BonusAmountCheckTask(editable, this@PayByBonusSheet), delay)
            }
        })
        setOnClickListeners(useMaxAction, findView(R.id.tvUseMax) as AppCompatTextView)
        setOnClickListeners(applyAction, findView(R.id.btnApply) as MaterialButton)
        setOnClickListeners(closeAction, findView(R.id.ivClose) as ImageView)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is taken first, then replaced by the target fragment when that
        // fragment implements the listener. With neither, Apply notifies nobody.
        listener = context as? BonusListener
        if (targetFragment is BonusListener) listener = targetFragment as? BonusListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    /**
     * Example: price 200 and bonus 500 give maxUsableBonus 180, while price 200 and bonus 100 give
     * 100. Missing arguments leave all three values at zero.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            paymentPrice = it.getDouble("payment_price")
            paymentBonus = it.getDouble("payment_bonus")
            currencyId = it.getInt("currencyId")
        }
        // at most 90% of the price can be paid with bonus
        maxUsableBonus = if (paymentBonus >= paymentPrice * 0.90) paymentPrice * 0.90 else paymentBonus
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * Runs on the Timer's background thread, so it only switches to the main thread and does its
     * work there.
     */
    private class BonusAmountCheckTask(
        private val editable: Editable?,
        private val sheet: PayByBonusSheet
    ) : TimerTask() {

        companion object {
            private const val ZERO_VALUE = 0
        }

        override fun run() {
            val activity = sheet.activity ?: return
            activity.runOnUiThread {
                // An empty field is left alone. Text that does not parse, such as a lone dot, or
                // that exceeds the maximum is replaced by it: 250 with a maximum of 180 becomes
                // 180.0.
                if (editable!!.isNotEmpty()) {
                    val amount = editable.toString().toDoubleOrNull()
                    if (amount == null || amount > sheet.maxUsableBonus) {
                        // The view is read and changed on the main thread. The reset fires the watcher
                        // again, but the maximum passes the check, so it does not loop.
                        (sheet.findView(R.id.usedBonus) as? AppCompatEditText)?.setText(sheet.maxUsableBonus.toString())
                    }
                }
            }
        }

    }

    private inner class UseMaxClickAction : Function0<Unit> {
        override fun invoke() {
            (findView(R.id.usedBonus) as AppCompatEditText).setText(maxUsableBonus.toString())
        }
    }

    private inner class ApplyBonusAction : Function0<Unit> {
        override fun invoke() {
            // Non-numeric text returns early, so nothing is sent and the sheet stays open. A valid
            // amount is capped again because the field may still hold a value the delayed check
            // has not reset yet.
            val bonusAmount = (findView(R.id.usedBonus) as AppCompatEditText)
                    .text.toString()
                    .toDoubleOrNull() ?: return
            listener?.onBonusApplied(
                bonusAmount = bonusAmount.coerceAtMost(maxUsableBonus))
            this@PayByBonusSheet.dismissSafely()
        }
    }

    private inner class CloseSheetAction : Function0<Unit> {
        override fun invoke() {
            this@PayByBonusSheet.dismissSafely()
        }
    }

    /**
     * Serves the cached view, or looks it up in the current view and caches it. A null lookup is
     * not cached, so a later call tries again.
     */
    override fun findView(id: Int): View? {
        return viewCache[id]
            ?: view?.findViewById<View?>(id)?.also { viewCache[id] = it }
    }

    override fun clearViews() {
        viewCache.clear()
    }

}
