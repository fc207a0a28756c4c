/*
 * A dialog listing avatar recommendations, with two ways to close it. onAttach picks the listener,
 * onViewCreated wires the buttons to it, and onDetach drops it, so callbacks reach only an
 * attached host. The OK button and the close icon report onPrimaryClicked, and the
 * not-show-anymore button reports onSecondaryClicked. Every button dismisses the dialog after
 * reporting. Each of the four recommendation lines gets a small icon beside its text.
 */
package app.dialogs

import app.ui.getDimensionAttribute
import extensions.loadDrawable
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.booking.ui.CompoundDrawableUpdater
import app.ui.dismissSafely
import app.ui.runSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import kotlinx.android.synthetic.main.fragment_avatar_requirements.*

@Suppress("UNUSED")
class AvatarRequirementsDialog : BaseDialogFragment() {

    // Null when neither the host activity nor the target fragment implements the interface; clicks
    // then only dismiss.
    var listener: AvatarRequirementsListener? = null

    override fun getLayoutResId() = R.layout.fragment_avatar_requirements

    override fun isWrapContentHeight() = true

    @Suppress("DEPRECATION")
    fun applyRecommendationStyle(recommendation: AppCompatTextView) {
        val drawable = loadDrawable(context, R.drawable.ic_idea_16)
        val drawablePadding = context.getDimensionAttribute(R.dimen.padding_small_4)
        drawable?.let {
            runSafely(CompoundDrawableUpdater(drawablePadding, it, recommendation))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is tried first; a target fragment that implements the interface
        // replaces it below.
        listener = if (context is AvatarRequirementsListener) context else null

        if (targetFragment is AvatarRequirementsListener) {
            listener = targetFragment as? AvatarRequirementsListener
        }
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
            views = arrayOf(btnOk, imageClose),
            clickAction = {
                listener?.onPrimaryClicked()
                dismissSafely()
            }
        )

        setOnClickListeners(
            views = arrayOf(btnNotShowAnymore),
            clickAction = {
                listener?.onSecondaryClicked()
                dismissSafely()
            }
        )

        applyRecommendationStyle(tvRecommendation1)
        applyRecommendationStyle(tvRecommendation2)
        applyRecommendationStyle(tvRecommendation3)
        applyRecommendationStyle(tvRecommendation4)
    }

    interface AvatarRequirementsListener {
        fun onPrimaryClicked()
        fun onSecondaryClicked()
    }
}
