package app.api3

import app.portfolio.model.Portfolio
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import io.reactivex.Completable
import io.reactivex.Single

interface PortfolioApi {

    /**
     * Updates use PUT on the item path. Create posts to the collection path without an item id.
     */
    @PUT("api/v2/salons/{salon_id}/portfolio/{portfolio_id}")
    fun updatePortfolioItem(
        @Path("salon_id") salonId: Int,
        @Path("portfolio_id") portfolioId: Int,
        @Body body: RequestBody
    ): Single<Portfolio>

    @POST("api/v2/salons/{salon_id}/portfolio")
    fun createPortfolioItem(
        @Path("salon_id") salonId: Int,
        @Body body: RequestBody
    ): Single<Portfolio>

    @GET("api/v2/salons/{salon_id}/portfolio")
    fun getPortfolio(
        @Path("salon_id") salonId: Int,
    ): Single<List<Portfolio>>

    /**
     * Deleting an item returns Completable, unlike create and update, which return the Portfolio.
     */
    @DELETE("api/v2/salons/{salon_id}/portfolio/{portfolio_id}")
    fun deletePortfolioItem(
        @Path("salon_id") salonId: Int,
        @Path("portfolio_id") portfolioId: Int,
    ): Completable
}
