/*
 * Declares reactive statistics queries, each keyed by an id and emitting one result through an
 * RxJava Single. Apart from getStats, each takes optional date bounds, and each result type is
 * shared by two methods: IncomeStatistics, ClientsStatistics, EventsStatistics or a
 * TopSkillStatistics list.
 */
package app.service

import io.reactivex.Single
import app.statistics.ClientsStatistics
import app.statistics.EventsStatistics
import app.statistics.IncomeStatistics
import app.statistics.TopSkillStatistics

/** Implemented by app.repository.ApiDelegate. */
interface StatsService {
    /**
     * Emits an untyped result, so a caller must cast it before use.
     */
    fun getStats(id: Int): Single<Any>
    fun getStatsSummary(id: Int, dateFrom: String?, dateTo: String?, period: Int?): Single<IncomeStatistics>
    fun listStatsDetails(id: Int, dateFrom: String?, dateTo: String?, period: Int?): Single<List<TopSkillStatistics>>
    fun getStatsTotal(id: Int, dateFrom: String?, dateTo: String?): Single<ClientsStatistics>
    fun getStatsByPeriod(id: Int, dateFrom: String?, dateTo: String?, period: Int?): Single<EventsStatistics>
    fun listStatsByGroup(id: Int, dateFrom: String?, dateTo: String?): Single<List<TopSkillStatistics>>
    fun getStatsRate(id: Int, dateFrom: String?, dateTo: String?): Single<EventsStatistics>
    fun getStatsTrend(id: Int, dateFrom: String?, dateTo: String?): Single<ClientsStatistics>
    fun getStatsOwner(id: Int, dateFrom: String?): Single<IncomeStatistics>
}
