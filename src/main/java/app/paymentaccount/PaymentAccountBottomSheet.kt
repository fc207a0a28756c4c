/*
 * A bottom sheet dialog that hosts the payment accounts list. onAttach reads the
 * is_event_change_card flag from the arguments, and onCreateDialog installs
 * BottomSheetShowListener, which reads that flag when the sheet appears.
 */
package app.paymentaccount

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import app.dialogs.BaseBottomSheetDialog
import com.selbenia.feelqueen.R

class PaymentAccountBottomSheet : BaseBottomSheetDialog() {

    var isEventChangeCard = true

    override fun layoutResId() = R.layout.payment_account_bottom_sheet_dialog

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appComponent?.let { userSharedPrefs = it.userPreferences }
        arguments?.let {
            // With arguments present but the key absent, getBoolean returns false, while no
            // arguments at all keep the default true.
            isEventChangeCard = it.getBoolean("is_event_change_card")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener(BottomSheetShowListener(this))
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
