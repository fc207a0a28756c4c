/*
 * A generic yes/no dialog whose texts come from fragment arguments. The factory fills those
 * arguments, and onViewCreated reads them into the title, message and buttons. Each button reports
 * to the listener that onAttach chose and then dismisses. A button whose text id is 0 is hidden.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import kotlinx.android.synthetic.main.fragment_base_app_dialog.*

class BaseAppDialog : BaseDialogFragment() {

    object BaseAppDialogFactory {
        @JvmStatic
        fun create(
            confirmTextId: Int?,
            negativeTextId: Int?,
        ): BaseAppDialog {
            val dialog = BaseAppDialog()
            dialog.arguments = Bundle().apply {
                // Title and message are always the no-payment-method strings, whatever button ids
                // are passed.
                putInt("title", R.string.no_payment_method_title)
                putInt("message", R.string.no_payment_method_message)
                // A null id is stored as 0, the marker that hides that button; for example,
                // create(someId, null) shows only the yes button.
                putInt("btn_yes", confirmTextId ?: 0)
                putInt("btn_no", negativeTextId ?: 0)
            }
            return dialog
        }
    }

    var listener: BaseAppDialogListener? = null

    override fun getLayoutResId() = R.layout.fragment_base_app_dialog

    override fun isWrapContentHeight() = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A target fragment that implements the interface wins over the activity.
        listener = if (context is BaseAppDialogListener) context else null

        if (targetFragment is BaseAppDialogListener) {
            listener = targetFragment as? BaseAppDialogListener
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Cleared before detaching so that no click callback reaches the host after detach.
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, the layout's own texts stay and both buttons remain visible.
        arguments?.let {
            tvTitle.text = getString(it.getInt("title"))
            tvMessage.text = getString(it.getInt("message"))
            if (it.getInt("btn_yes") != 0) {
                btnYes.text = getString(it.getInt("btn_yes"))
            } else {
                btnYes.visibility = View.GONE
            }
            if (it.getInt("btn_no") != 0) {
                btnNo.text = getString(it.getInt("btn_no"))
            } else {
                btnNo.visibility = View.GONE
            }
        }

        setOnClickListeners(
            views = arrayOf(btnYes),
            clickAction = {
                listener?.onYesClicked()
                dismissSafely()
            }
        )

        setOnClickListeners(
            views = arrayOf(btnNo),
            clickAction = {
                listener?.onNoClicked()
                dismissSafely()
            }
        )
    }

    interface BaseAppDialogListener {
        fun onYesClicked()
        fun onNoClicked()
    }
}
