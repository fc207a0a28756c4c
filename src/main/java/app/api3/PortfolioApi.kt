package app.api3

import app.portfolio.model.Portfolio
import `in`.b0_2
import tr.a_2
import tr.b_2
import tr.f_2
import tr.o_2
import tr.p_2
import tr.s_2

interface PortfolioApi {

    /**
     * Updates use p_2 on the item path. Create posts to the collection path without an item id.
     */
    @p_2("api/v2/salons/{salon_id}/portfolio/{portfolio_id}")
    fun updatePortfolioItem(
        @s_2("salon_id") salonId: Int,
        @s_2("portfolio_id") portfolioId: Int,
        @a_2 body: b0_2
    ): bl.k_2<Portfolio>

    @o_2("api/v2/salons/{salon_id}/portfolio")
    fun createPortfolioItem(
        @s_2("salon_id") salonId: Int,
        @a_2 body: b0_2
    ): bl.k_2<Portfolio>

    @f_2("api/v2/salons/{salon_id}/portfolio")
    fun getPortfolio(
        @s_2("salon_id") salonId: Int,
    ): bl.k_2<List<Portfolio>>

    /**
     * Deleting an item returns bl.a_2, unlike create and update, which return the Portfolio.
     */
    @b_2("api/v2/salons/{salon_id}/portfolio/{portfolio_id}")
    fun deletePortfolioItem(
        @s_2("salon_id") salonId: Int,
        @s_2("portfolio_id") portfolioId: Int,
    ): bl.a_2
}
