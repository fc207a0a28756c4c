package address

import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.master_profile_edit.EditMasterProfileActivity

/**
 * Posted to the main thread; kind picks the target type. Kind 0 enables or disables both save
 * buttons of the master profile editor.
 */
class ButtonEnabledRunnable(
    private val kind: Int,
    private val target: Any,
    private val enabled: Boolean
) : Runnable {
    override fun run() {
        when (kind) {
            else -> {
                val activity = target as EditMasterProfileActivity
                activity.findCachedView(R.id.btnDone)?.isEnabled = enabled
                activity.findCachedView(R.id.btnUpdate)?.isEnabled = enabled
            }
        }
    }
}
