/*
 * Routes image pager clicks to the edit screen: an add click calls the activity's
 * firstImageAddAction, and a remove click passes position and image to the presenter's
 * removeImage.
 */
package portfolio.edit

import app.portfolio.model.PortfolioImage
import com.selbenia.feelqueen.ui.activities.portfolio_new.NewPortfolioActivity

class ActivityImageListener(private val activity: NewPortfolioActivity) : PortfolioImageListener {
    override fun onAddImageClick() {
        activity.apply {
            firstImageAddAction()
        }
    }

    override fun onRemoveImageClick(position: Int, image: PortfolioImage) {
        activity.requirePresenter().apply {
            removeImage(position, image)
        }
    }
}
