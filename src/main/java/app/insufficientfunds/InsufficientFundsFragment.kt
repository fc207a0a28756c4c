/*
 * Dialog for the insufficient-funds case that reports an apply tap to a host listener and closes
 * itself either way. onAttach first injects the user preferences, then picks the listener, and a
 * target fragment wins over the hosting context. onDetach clears the listener, so a button tapped
 * after detach notifies nobody.
 */
package app.insufficientfunds

import android.content.Context
import android.os.Bundle
import android.view.View
import app.dialogs.BaseDialogFragment
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton

/**
 * Shows a dialog when the user has not enough funds to make a payment.
 */

class InsufficientFundsFragment() : BaseDialogFragment(), InsufficientFundsView {
    override fun getLayoutResId(): Int = R.layout.fragment_insufficient_funds
    override fun isWrapContentHeight(): Boolean = true

    private var listener: ApplyListener? = null

    override fun showMessage(text: String) {
        TODO("Not yet implemented")
    }

    override fun close() {
        this@InsufficientFundsFragment.dismissSafely()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        injectDependencies()

        // Finds the listener to notify
        listener = context as? ApplyListener

        // When a target fragment implements ApplyListener, it replaces the context found above, so
        // a dialog opened from a fragment reports to that fragment.
        if (targetFragment is ApplyListener) {
            listener = targetFragment as? ApplyListener
        }
    }

    private fun injectDependencies() {
        // Without a fragmentComponent the preferences assignment is skipped and no error is
        // raised.
        fragmentComponent?.let { component ->
            val appComponent = component.appComponent

            userSharedPrefs = appComponent.userSharedPrefsProvider.get()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // The click actions use safe calls, so a null listener just skips the notification.
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Subscribes click listeners
        setOnClickListeners(applyClickAction, view.findViewById<MaterialButton>(R.id.btnApply))
        setOnClickListeners(remindLaterAction, view.findViewById<MaterialButton>(R.id.btnRemindLater))
    }

    /**
     * Notifies the listener first, then dismisses; with no listener it only dismisses.
     */
    private val applyClickAction: () -> Unit = {
        listener?.onApplyClicked()
        dismissSafely()
    }

    /**
     * Remind later only closes the dialog and never tells the listener.
     */
    private val remindLaterAction: () -> Unit = {
        dismissSafely()
    }

    /**
     * Implemented by the hosting activity or target fragment to learn that apply was tapped.
     */
    interface ApplyListener {
        fun onApplyClicked()
    }
}
