/*
 * Restyles a bottom sheet dialog when it is shown: it finds the sheet container, clears its
 * background, stretches it to full parent height and sets the peek height to the screen height.
 * The type code decides which class the owner is cast to: 0 is CitySearchFragment, 1
 * SelectDateTimeFragment, 2 ImageViewerDialogFragment, and any other value
 * PortfolioDialogFragment. All four branches run the same steps. The cast only supplies the
 * context whose resources give the display metrics.
 */
package search2

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import app.dialogs.BaseBottomSheetDialog
import app.imageviewer.ImageViewerDialogFragment
import timeslot.SelectDateTimeFragment
import app.ui.portfolio.PortfolioDialogFragment
import com.selbenia.feelqueen.FQApplication
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.stripe.android.R

class BottomSheetShowListener(
    private val owner: BaseBottomSheetDialog,
    private val type: Int
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        // The type must match the owner's real class, or the cast in that branch throws
        // ClassCastException.
        when (type) {
            0 -> (owner as CitySearchFragment).apply {
                // The dialog must be a BottomSheetDialog; a null dialog also fails this cast.
                val d = (dialog as BottomSheetDialog)
                // Because apply is inline, this return leaves onShow itself, so a dialog without
                // the sheet container is left unchanged.
                val bottomSheet =
                    d.findViewById<View>(R.id.design_bottom_sheet) ?: return
                bottomSheet.setBackgroundResource(android.R.color.transparent)
                val bottomSheetBehavior =
                    BottomSheetBehavior.from<View>(bottomSheet)
                val params = bottomSheet
                    .layoutParams
                // Assigning the params back to the view below is what applies the new height.
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                bottomSheet.layoutParams = params
                // An unattached fragment has no context, so the application's resources are used
                // instead.
                val dm =
                    (context?.resources ?: FQApplication.instance.resources)
                        ?.displayMetrics
                // The peek height is the screen height in pixels, for example 2340 on a 1080x2340
                // display, so the collapsed state already shows the whole sheet; 1920 is used only
                // when no metrics are found.
                bottomSheetBehavior
                    .setPeekHeight(
                        dm?.heightPixels ?: 1920
                    )
            }

            // Same steps as branch 0, with SelectDateTimeFragment supplying the context.
            1 -> (owner as SelectDateTimeFragment).apply {
                val d = (dialog as BottomSheetDialog)
                val bottomSheet =
                    d.findViewById<View>(R.id.design_bottom_sheet) ?: return
                bottomSheet.setBackgroundResource(android.R.color.transparent)
                val bottomSheetBehavior =
                    BottomSheetBehavior.from<View>(bottomSheet)
                val params = bottomSheet
                    .layoutParams
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                bottomSheet.layoutParams = params
                val dm =
                    (context?.resources ?: FQApplication.instance.resources)
                        ?.displayMetrics
                bottomSheetBehavior
                    .setPeekHeight(
                        dm?.heightPixels ?: 1920
                    )
            }

            // Same steps as branch 0, with ImageViewerDialogFragment supplying the context.
            2 -> (owner as ImageViewerDialogFragment).apply {
                val d = (dialog as BottomSheetDialog)
                val bottomSheet =
                    d.findViewById<View>(R.id.design_bottom_sheet) ?: return
                bottomSheet.setBackgroundResource(android.R.color.transparent)
                val bottomSheetBehavior =
                    BottomSheetBehavior.from<View>(bottomSheet)
                val params = bottomSheet
                    .layoutParams
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                bottomSheet.layoutParams = params
                val dm =
                    (context?.resources ?: FQApplication.instance.resources)
                        ?.displayMetrics
                bottomSheetBehavior
                    .setPeekHeight(
                        dm?.heightPixels ?: 1920
                    )
            }

            else -> (owner as PortfolioDialogFragment).apply {
                // Reached for every type other than 0, 1 and 2.
                val d = (dialog as BottomSheetDialog)
                val bottomSheet =
                    d.findViewById<View>(R.id.design_bottom_sheet) ?: return
                bottomSheet.setBackgroundResource(android.R.color.transparent)
                val bottomSheetBehavior =
                    BottomSheetBehavior.from<View>(bottomSheet)
                val params = bottomSheet
                    .layoutParams
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                bottomSheet.layoutParams = params
                val dm =
                    (context?.resources ?: FQApplication.instance.resources)
                        ?.displayMetrics
                bottomSheetBehavior
                    .setPeekHeight(
                        dm?.heightPixels ?: 1920
                    )
            }
        }
    }

}
