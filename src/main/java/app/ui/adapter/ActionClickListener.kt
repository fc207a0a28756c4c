/*
 * Sends a row click to one of the owner adapter's streams, chosen by mode and by the owner's
 * selection flags as they stand at click time.
 */
package app.ui.adapter

import android.view.View
import app.domain.salon.SalonMaster

internal class ActionClickListener(
    val owner: SalonMasterAdapter,
    val item: SalonMaster,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {

        when (mode) {
            0 -> owner.infoClicks.onNext(item)
            else -> {
                // The already selected item emits nothing unless selectAll is set.
                if (owner.selectAll || item.id != owner.selectedId) {
                    if (owner.favoriteMode) {
                        owner.timeClicks.onNext(item)
                    } else {
                        owner.favoriteDeselected.onNext(Pair(item, null))
                    }
                }
            }
        }

    }
}
