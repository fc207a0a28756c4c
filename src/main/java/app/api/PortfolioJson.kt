/*
 * Gives the portfolio request extensions of app.api one object to be called through, with the
 * receiver passed as the first argument. Every function forwards its arguments and the object
 * keeps no state.
 */
package app.api

import app.portfolio.model.Portfolio
import app.portfolio.model.PortfolioImage
import okhttp3.RequestBody

/** The portfolio request helpers of RequestBodiesKt, called with the receiver as first argument. */
object PortfolioJson {
    fun toJsonRequestBody(json: String): RequestBody = app.api.toJsonRequestBody(json)

    /**
     * toString() turns whatever the extension returns into the String this function promises.
     */
    fun joinWithCommas(names: List<String>): String = names.joinWithCommas().toString()

    fun joinNewPhotoDataUris(images: List<PortfolioImage>?): String = images.joinNewPhotoDataUris()

    fun newPhotoDataUris(images: List<PortfolioImage>?): ArrayList<String> = images.newPhotoDataUris()

    fun newPhotoDataUrisOrNull(images: List<PortfolioImage>?): ArrayList<String>? = images.newPhotoDataUrisOrNull()

    fun existingPhotoIds(images: List<PortfolioImage>?): ArrayList<Int> = images.existingPhotoIds()

    fun filterExcludedNames(portfolio: Portfolio, names: List<String>): ArrayList<String> = portfolio.filterExcludedNames(names)

    fun getRemovedItems(portfolio: Portfolio, names: List<String>): ArrayList<String> = portfolio.getRemovedItems(names)
}
