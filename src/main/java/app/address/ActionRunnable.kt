/*
 * Runs a Boolean against a target chosen by an integer action code: 0 shows or hides two metro
 * views on the profile edit screen, 1 calls a Boolean callback, and any other code sends it to a
 * Notifier.
 */
package app.address

import android.view.View
import app.notifier.Notifier
import com.selbenia.feelqueen.ui.activities.master_profile_edit.EditMasterProfileActivity
import kotlinx.android.synthetic.main.activity_edit_master_profile.*

class ActionRunnable(
    val action:Int,
    val target: Any,
    val visible: Boolean,
):Runnable{

    override fun run() {
        // the type of target depends on the action
        when(action){
            0 -> {
                val metro = target as EditMasterProfileActivity
                // true makes both views VISIBLE, while false makes them GONE so they take no
                // layout space; ?. skips a view that is null.
                metro.tvSelectMetro?.visibility = if (visible) View.VISIBLE else View.GONE
                metro.tvSelectSubwayLabel?.visibility = if (visible) View.VISIBLE else View.GONE
            }
            1 -> {
                val onReady = target as (Boolean)->(Unit)
                onReady(visible)
            }
            else -> {
                val notifier = target as Notifier
                notifier.onChanged(visible)
            }


        }
    }
}
