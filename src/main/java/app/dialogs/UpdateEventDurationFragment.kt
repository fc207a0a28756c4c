/*
 * Lets the user adjust a duration in minutes in 15-minute steps and hands the result to a listener
 * when Apply is pressed. The starting value comes from the arguments in onCreate, with a default
 * of 30. The click handlers set up in onViewCreated change the duration field directly and redraw
 * the label through DateTimeUtils.formatMinutes. Closing without Apply sends nothing.
 */
package app.dialogs

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import app.booking.ui.DateTimeUtils
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.google.android.material.button.MaterialButton

class UpdateEventDurationFragment : BaseDialogFragment() {
    override fun getWidthRatio(): Double = 0.94
    override fun isWrapContentHeight(): Boolean = true
    override fun getLayoutResId() = R.layout.fragment_update_event_duration

    var listener: OnDurationChangedListener? = null

    /**
     * Holds the current value in minutes and serves as both the starting value and the one
     * reported, so applyAction sends whatever the increase and reduce clicks have left here.
     */
    var duration: Int = 30

    private val applyAction = {
        listener?.onDurationChanged(duration)
        dismissSafely()
    }

    fun interface OnDurationChangedListener {
        fun onDurationChanged(duration: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the host context is checked; the safe cast yields null when the host does not
        // implement the interface, overwriting any listener assigned earlier.
        listener = context as? OnDurationChangedListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { duration = it.getInt(ARG_DURATION, 30) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnClickListeners(applyAction, view.findViewById<MaterialButton?>(R.id.btnApply))
        requireView().findViewById<AppCompatImageView?>(R.id.btnClose)?.setOnClickListener { dismissSafely() }
        // Each increase re-enables the reduce button, undoing the disable applied at 15; for
        // example, 15 becomes 30 and reduce works again.
        requireView().findViewById<AppCompatImageView?>(R.id.btnIncreaseDuration)?.setOnClickListener {
            duration += 15
            requireView().findViewById<AppCompatTextView?>(R.id.tvDuration)?.text =
                DateTimeUtils.formatMinutes(duration)
            requireView().findViewById<AppCompatImageView?>(R.id.btnReduceDuration)?.isEnabled = true
        }
        requireView().findViewById<AppCompatImageView?>(R.id.btnReduceDuration)?.setOnClickListener {
            duration -= 15
            requireView().findViewById<AppCompatTextView?>(R.id.tvDuration)?.text =
                DateTimeUtils.formatMinutes(duration)
            // Reduce is disabled only when the value lands exactly on 15, as in 45 to 30 to 15;
            // this path toggles isEnabled but leaves the drawable unchanged.
            if (duration == 15) {
                requireView().findViewById<AppCompatImageView?>(R.id.btnReduceDuration)?.isEnabled = false
            }
        }
        view.findViewById<AppCompatTextView?>(R.id.tvDuration)?.text = DateTimeUtils.formatMinutes(duration)
        // 15 minutes is the shortest duration, so reducing is not possible
        if (duration == 15) {
            requireView().findViewById<AppCompatImageView?>(R.id.btnReduceDuration)?.isEnabled = false
            val reduceButton = requireView().findViewById<AppCompatImageView?>(R.id.btnReduceDuration)
            // Use the application context when the fragment has none
            val drawableContext: Context = context ?: FQApplication.instance
            // AppCompatResources is tried first, and ContextCompat is the fallback when the lookup
            // throws NotFoundException; a null result leaves the button with no image.
            val drawable: Drawable? = try {
                AppCompatResources.getDrawable(drawableContext, R.drawable.btn_minus_duration_accent_alpha)
            } catch (e: Resources.NotFoundException) {
                ContextCompat.getDrawable(drawableContext, R.drawable.btn_minus_duration_accent_alpha)
            }
            reduceButton?.setImageDrawable(drawable)
        }
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    companion object {
        private const val ARG_DURATION = "duration"
        private const val INITIAL_VALUE = 0
    }
}
