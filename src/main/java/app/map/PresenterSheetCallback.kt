/*
 * Forwards the results sheet's slide offset to the presenter on every slide, and its state only
 * when it settles collapsed or half expanded.
 */
package app.map

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class PresenterSheetCallback(private val fragment: SearchFragment) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HALF_EXPANDED) fragment.presenter.setSheetState(newState)
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        fragment.presenter.onSheetSlide(slideOffset)
    }
}
