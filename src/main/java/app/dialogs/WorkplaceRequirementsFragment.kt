/*
 * Shows a requirements notice as a dialog whose OK button and close icon share one action: call
 * the listener's onDismiss, then dismiss. The listener is picked up on attach, from the host
 * context or from a target fragment that implements the interface, and dropped on detach. After
 * the view is created, each of the three recommendation lines gets a tick icon through
 * applyTickIcon.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.selbenia.feelqueen.R
import app.booking.ui.CompoundDrawableUpdater
import app.ui.dismissSafely
import app.ui.runSafely
import app.ui.setOnClickListeners
import com.google.android.material.button.MaterialButton
import androidx.core.content.ContextCompat

class WorkplaceRequirementsFragment : BaseDialogFragment() {

    private var listener: OnRequirementsDismissedListener? = null


    override fun isWrapContentHeight(): Boolean = true
    override fun getLayoutResId(): Int = R.layout.fragment_workplace_requirements

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnRequirementsDismissedListener
        if (targetFragment is OnRequirementsDismissedListener)
            // Runs after the context check, so a qualifying target fragment overrides the host.
            listener = targetFragment as OnRequirementsDismissedListener?
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setOnClickListeners(
            dismissAction,
            requireView().findViewById<MaterialButton?>(R.id.btnOk),
            requireView().findViewById<AppCompatImageView?>(R.id.imageClose)
        )

        requireView().findViewById<AppCompatTextView>(R.id.tvRecommendation1)?.applyTickIcon()
        requireView().findViewById<AppCompatTextView>(R.id.tvRecommendation2)?.applyTickIcon()
        requireView().findViewById<AppCompatTextView>(R.id.tvRecommendation3)?.applyTickIcon()
    }

    /**
     * Initialized at construction, so it exists by the time onViewCreated registers it on both
     * views.
     */
    private val dismissAction = {
        listener?.onDismiss()
        dismissSafely()
    }

    /**
     * Loads the tick drawable and a pixel size from a dimension resource, then hands the size, the
     * icon and this view to CompoundDrawableUpdater, run through runSafely; if the drawable is
     * null nothing changes. requireContext throws when the fragment is not attached, so this
     * should only be called while the view exists.
     */
    private fun AppCompatTextView.applyTickIcon() {
        val tickIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_tik)
        val iconSize = requireContext().resources.getDimensionPixelSize(R.dimen.padding_small_4)
        if (tickIcon != null) runSafely(CompoundDrawableUpdater(iconSize, tickIcon, this))
    }

    interface OnRequirementsDismissedListener {
        fun onDismiss()
    }
}
