package app.combine

import app.domain.master.Master
import app.portfolio.model.Portfolio
import io.reactivex.functions.BiFunction

/**
 * Zips a loaded master with its portfolio: the master comes back holding the list as
 * portfolioList. [mode] is the tag the caller zips under (the master profile passes 5).
 */
class ListCollector(@Suppress("UNUSED_PARAMETER") mode: Int) : BiFunction<Master, List<Portfolio>, Master> {

    override fun apply(master: Master, portfolios: List<Portfolio>): Master {
        master.portfolioList = portfolios
        return master
    }
}
