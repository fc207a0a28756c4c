/*
 * Routes focus changes through one View.OnFocusChangeListener. An integer kind fixed at
 * construction selects the branch, and target, which may be null, is cast to the type that branch
 * needs. One branch commits the custom skill duration when its field loses focus. Another shows or
 * hides the keyboard to follow focus. The rest pass target, view and focus state to static methods
 * of Stripe card input classes.
 */
package app.click

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.add_custom_skill.AddCustomSkillActivity
import com.stripe.android.view.CardInputWidget
import com.stripe.android.view.CardMultilineWidget
import com.stripe.android.view.CardNumberEditText
import com.stripe.android.view.StripeEditText
import app.ui.hideKeyboard
import app.ui.showKeyboard

// Shared focus listener: kind selects the action that is run on target.
class FocusDispatcher(val kind: Int, val target: Any?) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                val activity = target as AddCustomSkillActivity
                if (!hasFocus) {
                    // Runs only on focus loss. A missing field or missing text sends an empty
                    // string.
                    activity.presenter.onDurationEntered((activity.findCachedView(R.id.editDuration) as AppCompatEditText?)?.text?.toString() ?: "")
                }
            }
            1 -> {
                // The context may be null and is passed on as it is.
                val context = target as Context?
                if (!hasFocus) {
                    hideKeyboard(context, v)
                } else {
                    showKeyboard(context, v)
                }
            }
            // The clicked view and the focus flag are forwarded unchanged.
            2 -> com.stripe.android.view.CardInputWidget.c(target as CardInputWidget, v, hasFocus)
            3 -> com.stripe.android.view.CardMultilineWidget.b(target as CardMultilineWidget, v, hasFocus)
            4 -> com.stripe.android.view.CardNumberEditText.d(target as CardNumberEditText, v, hasFocus)
            else -> com.stripe.android.view.StripeEditText.a(target as StripeEditText, v, hasFocus)
        }
    }
}
