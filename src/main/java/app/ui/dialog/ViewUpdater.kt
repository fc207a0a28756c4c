package app.ui.dialog

import android.view.View
import app.address2.RegisterProfileFragment
import com.selbenia.feelqueen.R
import feature.skillsearch.SkillSearchFragment

/**
 * A view change posted to the UI thread, selected by kind:
 * 0 hides the progress dialog of an AlertDialogHelper, 1 enables or disables the Next button of
 * the screen hosting a RegisterProfileFragment, 2 shows or hides a SkillSearchFragment's
 * progress, 3 hands a Boolean to a (Boolean) -> Unit callback.
 */
class ViewUpdater(private val kind: Int, private val target: Any, private val value: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val helper = target as AlertDialogHelper
                helper.progressDialog?.dismiss()
                helper.progressDialog = null
            }
            1 -> {
                val fragment = target as RegisterProfileFragment
                fragment.activity?.findViewById<View>(R.id.btnNext)?.isEnabled = value as Boolean
            }
            2 -> {
                val fragment = target as SkillSearchFragment
                if (value as Boolean) fragment.showToast(null) else fragment.hideDialog()
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val callback = target as (Boolean) -> Unit
                callback(value as Boolean)
            }
        }
    }
}
