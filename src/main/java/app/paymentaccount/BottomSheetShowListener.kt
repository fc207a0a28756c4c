/*
 * When the payment account bottom sheet is shown, this makes the sheet view transparent and puts a
 * PaymentAccountsFragment into the owner's container, passing the owner's isEventChangeCard flag.
 * It then stretches the sheet to full height and expands it. All of this depends on the
 * design_bottom_sheet view being found; if it is missing, nothing happens.
 */
package app.paymentaccount

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.stripe.android.R
import app.ui.commitSafely
import payment.accounts.PaymentAccountsFragment

class BottomSheetShowListener(private val fragment: PaymentAccountBottomSheet) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface) {
        // The cast throws if the dialog is not a BottomSheetDialog.
        val dialog: BottomSheetDialog =
            di as BottomSheetDialog
        val bottomSheet =
            dialog.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.let {
            bottomSheet.setBackgroundResource(android.R.color.transparent)

            fragment.run {
                childFragmentManager?.beginTransaction()?.apply {
                    // This replaces any fragment already in the container without a tag, so
                    // showing the sheet again does not stack lists.
                    replace(
                        com.selbenia.feelqueen.R.id.container,
                        PaymentAccountsFragment().apply {
                            arguments = Bundle()
                                .apply {
                                    putBoolean("is_event_change_card", isEventChangeCard)
                                }
                        },
                        null
                    )
                    commitSafely()
                }
            }

            val layoutParams = bottomSheet.layoutParams
            val behaviour =
                BottomSheetBehavior.from(bottomSheet)
            // Matching the parent's height before expanding opens the sheet at full height instead
            // of its peek height.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            bottomSheet.layoutParams = layoutParams
            behaviour.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }
}
