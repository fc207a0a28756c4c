package portfolio.edit

import app.portfolio.model.PortfolioImage

/**
 * Receives the add and remove clicks from the image pager's pages.
 */
interface PortfolioImageListener {
    fun onAddImageClick()
    fun onRemoveImageClick(position: Int, image: PortfolioImage)
}
