/*
 * Finishes the profile edit screen when run; action 0 first sets RESULT_OK, and any other code
 * finishes without setting a result.
 */
package app.address

import android.app.Activity
import com.selbenia.feelqueen.ui.activities.master_profile_edit.EditMasterProfileActivity

class CloseActivityRunnable(
    val activity: EditMasterProfileActivity,
    val action: Int,
) : Runnable{
    override fun run() {
        when(action){
            0 -> {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            else -> activity.finish()
        }
    }
}
