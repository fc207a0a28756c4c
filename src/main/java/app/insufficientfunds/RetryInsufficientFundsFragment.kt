/*
 * Variant of the insufficient-funds dialog with a retry button and a second button that reloads
 * the payment event through the presenter. On attach it builds its presenter, attaches itself as
 * the view and finds a RetryListener. On view creation it passes the event id from the arguments
 * and relabels the shared layout. The presenter closes this dialog when loading finishes and may
 * then route a message through the hosting activity's confirm dialog.
 */
package app.insufficientfunds

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.dialogs.BaseDialogFragment
import app.dialogs.BaseDialogFragment.DialogCallback
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import javax.inject.Inject

/**
 * Shows a dialog when the user has not enough funds to make a payment.
 */

class RetryInsufficientFundsFragment : BaseDialogFragment(), InsufficientFundsView {
    override fun getLayoutResId(): Int = R.layout.fragment_insufficient_funds
    override fun isWrapContentHeight(): Boolean = true

    @Inject
    lateinit var presenter: InsufficientFundsPresenter<InsufficientFundsView>

    private var listener: RetryListener? = null

    /** The host's dialog callback, as BaseDialogFragment keeps it (its own field is private). */
    private val callback: DialogCallback? get() = activity as? DialogCallback

    /**
     * Shows the text in the host activity's confirm dialog with an OK label from resources, and OK
     * calls close. If there is no context, the label is empty. If the activity is not a
     * DialogCallback, nothing is shown.
     */
    override fun showMessage(text: String) {
        callback?.showConfirm(text, context?.getString(R.string.generic_ok_action).orEmpty(), { close() }, null, null)
    }

    override fun close() {
        this@RetryInsufficientFundsFragment.dismissSafely()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        injectDependencies()

        // This relies on the presenter built just above by injectDependencies, so the two calls
        // must stay in this order.
        presenter.attachView(this)

        // Finds the listener to notify
        listener = context as? RetryListener

        // A target fragment that implements RetryListener replaces the context found above.
        if (targetFragment is RetryListener) {
            listener = targetFragment as? RetryListener
        }
    }

    private fun injectDependencies() {
        fragmentComponent?.let { component ->
            val appComponent = component.appComponent

            userSharedPrefs = appComponent.userSharedPrefsProvider.get()

            // A new presenter is built on each attach from the fragment component's payment use
            // case and the app's resource provider.
            presenter = InsufficientFundsPresenterImpl(
                component.paymentUseCase(),
                appComponent.resourceProviderProvider.get())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Clearing the listener means a retry tap after detach notifies nobody.
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // getInt returns 0 for a missing key, the same as DEFAULT_EVENT_ID. With no arguments
            // bundle at all, setEventId is never called, so loadEvent sends no request.
            val eventId = it.getInt("event_id")
            presenter.setEventId(eventId)
        }

        // Sets button title
        view.findViewById<MaterialButton>(R.id.btnRemindLater).text = getString(R.string.insufficient_funds_retry)
        // Sets description text
        view.findViewById<AppCompatTextView>(R.id.tvDescription).text =
            getString(R.string.insufficient_funds_with_retry_message)

        // Subscribes click listeners
        setOnClickListeners(applyClickAction, view.findViewById<MaterialButton>(R.id.btnApply))
        // The second button now carries the retry label but runs remindLaterAction, which reloads
        // the event.
        setOnClickListeners(remindLaterAction, view.findViewById<MaterialButton>(R.id.btnRemindLater))
    }

    /**
     * Notifies the listener, then dismisses; the presenter is not involved.
     */
    private val applyClickAction: () -> Unit = {
        listener?.onRetryClicked()
        dismissSafely()
    }

    /**
     * This does not dismiss directly. The presenter closes the dialog when the event request
     * succeeds or fails, and only if an event id was set.
     */
    private val remindLaterAction: () -> Unit = {
        presenter.loadEvent()
    }

    /**
     * Implemented by the hosting activity or target fragment to learn that retry was tapped.
     */
    interface RetryListener {
        fun onRetryClicked()
    }

    companion object {
        /**
         * Equals the 0 that Bundle.getInt returns when "event_id" is absent.
         */
        const val DEFAULT_EVENT_ID = 0
    }
}
