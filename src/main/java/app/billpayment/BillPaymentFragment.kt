/*
 * Shows a dialog whose apply button notifies a Listener and then dismisses itself. The listener is
 * resolved when the fragment attaches and cleared when it detaches, so the click action can only
 * reach a host that is still attached.
 */
package app.billpayment

import android.content.Context
import android.os.Bundle
import android.view.View
import app.dialogs.BaseDialogFragment
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import kotlinx.android.synthetic.main.fragment_bill_payment.*

class BillPaymentFragment : BaseDialogFragment() {

    // Never reassigned, so isWrapContentHeight always returns true.
    private val keepsState = true

    override fun isWrapContentHeight(): Boolean
        = keepsState

    // Notifies before dismissing, so the callback still runs while the fragment is attached and
    // listener is set.
    private val applyAction: () -> Unit = {
        listener?.onDone()
        dismissSafely()
    }

    private var listener: Listener? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_bill_payment
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs only when fragmentComponent is non-null; otherwise userSharedPrefs keeps its
        // previous value.
        fragmentComponent?.apply {
            userSharedPrefs = component.prefs.get()
        }
        // The host context is taken first, and a target fragment that implements Listener replaces
        // it, so the target fragment wins when both qualify.
        listener = context as? Listener
        if (targetFragment is Listener) {
            listener = targetFragment as? Listener
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Cleared before detaching so a late click cannot call into a host that is gone.
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnClickListeners(applyAction, btnApply)
    }

    interface Listener {
        fun onDone()
    }
}
