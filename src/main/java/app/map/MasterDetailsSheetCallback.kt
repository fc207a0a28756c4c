/*
 * Drives the provider details bottom sheet: when it collapses or hides the presenter is told, and
 * while it slides the short and full detail views are cross-faded. The fade spans slide offsets
 * from profileSheetRatio up to halfway between that ratio and full expansion.
 */
package app.map

import android.view.View
import android.widget.FrameLayout
import com.selbenia.feelqueen.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class MasterDetailsSheetCallback(private val fragment: SearchFragment) : BottomSheetBehavior.BottomSheetCallback() {
    /**
     * Computed once at construction; ratio 0.4 gives 0.3, so the full view is fully shown from
     * offset 0.7.
     */
    private val delta = (1 - fragment.profileSheetRatio) / 2

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) fragment.presenter.onSheetHidden()
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        val ratio = fragment.profileSheetRatio

        // Cross-fades the short and full details once the sheet moves past its resting ratio
        val alpha = when {
            slideOffset - ratio <= 0 -> 0f
            slideOffset - ratio >= delta -> 1f
            else -> 1 - (delta - (slideOffset - ratio)) / delta
        }

        // Inside the range alpha equals (slideOffset - ratio) / delta; ratio 0.4 and offset 0.55
        // give 0.5, so both views stand half faded.
        fragment.view?.findViewById<FrameLayout>(R.id.containerMasterDetailsFull)?.alpha = alpha
        fragment.view?.findViewById<FrameLayout>(R.id.wrapperMasterDetailsShort)?.alpha = 1 - alpha

        // The full view is removed below alpha 0.2; the short one only once alpha reaches exactly
        // 1.
        fragment.view?.findViewById<FrameLayout>(R.id.containerMasterDetailsFull)?.visibility = if (alpha < 0.2f) View.GONE else View.VISIBLE
        fragment.view?.findViewById<FrameLayout>(R.id.wrapperMasterDetailsShort)?.visibility = if (alpha == 1f) View.GONE else View.VISIBLE
    }
}
