package app.cache

import app.portfolio.model.PortfolioImage

/**
 * Holds the advert images while the create-advert state is saved, since the images (with their
 * bitmaps and bytes) don't go into the saved state.
 */
object CategoryMapper {
    var images: List<PortfolioImage>? = null
}
