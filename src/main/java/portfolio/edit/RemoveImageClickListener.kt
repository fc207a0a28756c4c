package portfolio.edit

import android.view.View
import app.portfolio.model.PortfolioImage

/**
 * Handles a page's remove button. It reads the adapter's listener at click time, so a listener set
 * after the page was built still gets the click.
 */
class RemoveImageClickListener(
    private val adapter: PortfolioImagePagerAdapter,
    private val image: PortfolioImage,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener?.onRemoveImageClick(position, image)
    }
}
