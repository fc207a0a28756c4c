/*
 * Reads a user's portfolio items and a master's portfolio thumbnails; both put the id in the path
 * and emit the whole list in one Single.
 */
package app.api2

import io.reactivex.Single


import app.portfolio.model.Portfolio as PortfolioItem
import app.portfolio.model.PortfolioImageInfo as PortfolioThumbnail

import retrofit2.http.GET
import retrofit2.http.Path

interface PortfolioApi {

    @GET("api/getPortfolio/{user_id}")
    fun getPortfolio(@Path("user_id") user_id: Int): Single<List<PortfolioItem>>

    @GET("api/getMasterPortfolioThumbnail/{masterId}")
    fun getPortfolioThumbnail(@Path("masterId") masterId: Int): Single<List<PortfolioThumbnail>>
}
