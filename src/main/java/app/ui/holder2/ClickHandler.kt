package app.ui.holder2

import android.view.View
import app.portfolio.model.PortfolioImage

/**
 * Forwards portfolio image clicks to the owning MasterViewHolder's clickRelay. Both branches send
 * the same value.
 */
class ClickHandler(
    val owner: MasterViewHolder,
    val itemRef: PortfolioImage?,
    val type: Int
) : View.OnClickListener {
    // every click type reports the image id, or -1 when there is no image
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                owner.clickRelay.onNext(itemRef?.id ?: -1)
            }
            else -> {
                owner.clickRelay.onNext(itemRef?.id ?: -1)
            }
        }
    }
}
