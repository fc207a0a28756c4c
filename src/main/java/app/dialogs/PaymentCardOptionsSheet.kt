/*
 * Shows a bottom sheet of actions for one payment account passed in the arguments, and reports the
 * chosen action to a listener found in onAttach. onViewCreated wires both options and makes each
 * visible only when the account allows it. Each action does nothing when no account was passed.
 * Otherwise it calls the listener and dismisses. Views are found through a cache cleared in
 * onDestroyView.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.payment.PaymentAccount
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R

class PaymentCardOptionsSheet : BaseBottomSheetDialog() {

    interface CardOptionsListener {
        fun onSetDefaultSelected(card: app.payment.PaymentAccount)
        fun onAccountUnavailable()
        fun onCardRemoved(card: app.payment.PaymentAccount)
    }

    private var listener: CardOptionsListener? = null
    private var paymentAccount: PaymentAccount? = null
    private val viewCache = mutableMapOf<Int, View>()

    private val setDefaultAction: () -> Unit = SetDefaultAction()
    private val removeAction: () -> Unit = RemoveCardAction()

    override fun layoutResId(): Int = R.layout.bottom_sheet_payment_card_options

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnClickListeners(setDefaultAction, findView(R.id.tvSetDefault) as AppCompatTextView)
        setOnClickListeners(removeAction, findView(R.id.tvRemove) as AppCompatTextView)
        // A null account also passes this check because its isDefault is not true, so set-default
        // is made visible. Remove is made visible only for type 2.
        if (paymentAccount?.isDefault != true) (findView(R.id.tvSetDefault) as AppCompatTextView?)?.visibility = View.VISIBLE
        if (paymentAccount?.type == 2) (findView(R.id.tvRemove) as AppCompatTextView?)?.visibility = View.VISIBLE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? CardOptionsListener
        // The target fragment, when it implements the listener, replaces the host activity.
        if (targetFragment is CardOptionsListener) listener = targetFragment as? CardOptionsListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            paymentAccount = it.getParcelable("payment_account")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    private inner class SetDefaultAction : Function0<Unit> {
        override fun invoke() {
            paymentAccount?.let {
                // Type 5 reports the account as unavailable instead of offering it as default, and
                // the sheet closes either way.
                when (it.type) {
                    5 -> listener?.onAccountUnavailable()
                    else -> listener?.onSetDefaultSelected(card = it)
                }
                this@PaymentCardOptionsSheet.dismissSafely()
            }
        }

    }

    private inner class RemoveCardAction : Function0<Unit> {
        override fun invoke() {
            paymentAccount?.let {
                listener?.onCardRemoved(it)
                this@PaymentCardOptionsSheet.dismissSafely()
            }
        }

    }

    /**
     * Cached lookup. Nulls are not stored, and the cache is emptied along with the view.
     */
    override fun findView(id: Int): View? {
        return viewCache[id]
            ?: view?.findViewById<View?>(id)?.also { viewCache[id] = it }
    }

    override fun clearViews() {
        viewCache.clear()
    }

}
