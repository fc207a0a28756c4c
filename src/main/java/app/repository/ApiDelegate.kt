/*
 * Implements StatsService as a pass-through to the authorized ApiServices statistics() endpoints,
 * returning each Single unchanged. The salon-level endpoints take an optional period alongside the
 * date range. The user-level ones (getUserSkills, getUserEvents, getUserClients) take only dates,
 * and getUserPayment takes only a start date. Nothing is cached or transformed here apart from the
 * result type of getStats.
 */
package app.repository

import app.api.ApiServices
import app.service.StatsService
import app.statistics.ClientsStatistics
import app.statistics.EventsStatistics
import app.statistics.IncomeStatistics
import app.statistics.TopSkillStatistics
import javax.inject.Inject
import javax.inject.Named
import io.reactivex.Single

class ApiDelegate @Inject constructor(
    @Named("authorized") private val networkUtils: ApiServices
) : StatsService {

    override fun getStats(id: Int): Single<Any> {
        // cast(Any::class.java) widens the top-masters result to Single<Any> to match the
        // interface. Every emitted object is an Any, so this cast cannot fail.
        return networkUtils.statistics().getSalonTopMasters(id).cast(Any::class.java)
    }

    override fun getStatsSummary(id: Int, dateFrom: String?, dateTo: String?, period: Int?): Single<IncomeStatistics> {
        return networkUtils.statistics().getSalonPayment(id, dateFrom, dateTo, period)
    }

    override fun listStatsDetails(id: Int, dateFrom: String?, dateTo: String?, period: Int?): Single<List<TopSkillStatistics>> {
        return networkUtils.statistics().getSalonSkills(id, dateFrom, dateTo, period)
    }

    override fun getStatsTotal(id: Int, dateFrom: String?, dateTo: String?): Single<ClientsStatistics> {
        return networkUtils.statistics().getSalonClients(id, dateFrom, dateTo)
    }

    override fun getStatsByPeriod(id: Int, dateFrom: String?, dateTo: String?, period: Int?): Single<EventsStatistics> {
        return networkUtils.statistics().getSalonEvents(id, dateFrom, dateTo, period)
    }

    override fun listStatsByGroup(id: Int, dateFrom: String?, dateTo: String?): Single<List<TopSkillStatistics>> {
        return networkUtils.statistics().getUserSkills(id, dateFrom, dateTo)
    }

    override fun getStatsRate(id: Int, dateFrom: String?, dateTo: String?): Single<EventsStatistics> {
        return networkUtils.statistics().getUserEvents(id, dateFrom, dateTo)
    }

    override fun getStatsTrend(id: Int, dateFrom: String?, dateTo: String?): Single<ClientsStatistics> {
        return networkUtils.statistics().getUserClients(id, dateFrom, dateTo)
    }

    override fun getStatsOwner(id: Int, dateFrom: String?): Single<IncomeStatistics> {
        return networkUtils.statistics().getUserPayment(id, dateFrom)
    }
}
