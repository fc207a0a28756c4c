/*
 * Loads one month of statistics as a single StatisticsResponse by running several repository
 * requests at once and zipping their results. The date bounds come from DateTimeUtils as a pair
 * and are formatted for the server before either branch uses them. A salon report makes four calls
 * keyed by the stored salon id. A master report makes three calls keyed by the stored user id. The
 * combined Single runs on the io scheduler.
 */
package app.booking

import app.prefs.LoginPrefs
import app.repository.ApiDelegate
import app.repository.AuthRepository
import app.booking.ui.DateTimeUtils
import app.statistics.ClientsStatistics
import app.statistics.EventsStatistics
import app.statistics.StatisticsResponse
import app.statistics.TopMasterStatistics
import app.statistics.TopSkillStatistics
import io.reactivex.Single
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class StatisticsUseCase @Inject constructor(authRepository: AuthRepository, val statisticsRepository: ApiDelegate, val userPrefsManager: LoginPrefs): AuthenticatedUseCase(authRepository) {

    /**
     * The current month's report: clients, events and top services, and for a salon also its top
     * masters (the salon's statistics when salonAdmin, else the signed-in master's).
     */
    @Suppress("UNCHECKED_CAST")
    fun getStatistics(salonAdmin: Boolean): Single<StatisticsResponse> {
        // range.first becomes the from bound and range.second the to bound for every call in both
        // branches.
        val range = DateTimeUtils.currentMonthRange()
        val from = DateTimeUtils.formatServerDateTime(range.first)
        val to = DateTimeUtils.formatServerDateTime(range.second)
        val request = if (salonAdmin) {
            val id = userPrefsManager.loggedInSalonId
            // zip emits only after all four calls succeed; the first failure fails the whole
            // report.
            Single.zip(
                statisticsRepository.getStatsTotal(id, from, to),
                statisticsRepository.getStatsByPeriod(id, from, to, null),
                statisticsRepository.listStatsDetails(id, from, to, null),
                statisticsRepository.getStats(id),
                Function4 { clients: ClientsStatistics, events: EventsStatistics, skills: List<TopSkillStatistics>, masters: Any ->
                    StatisticsResponse(clients, events, skills, masters as List<TopMasterStatistics>)
                })
        } else {
            // The master branch has no top-masters call, so its combiner leaves that field null.
            val id = userPrefsManager.loggedInUserId
            Single.zip(
                statisticsRepository.getStatsTrend(id, from, to),
                statisticsRepository.getStatsRate(id, from, to),
                statisticsRepository.listStatsByGroup(id, from, to),
                Function3 { clients: ClientsStatistics, events: EventsStatistics, skills: List<TopSkillStatistics> ->
                    StatisticsCombiner2(clients, events, skills)
                })
        }
        // subscribeOn applies to the zipped Single, so the source calls are subscribed on io as
        // well.
        return request.subscribeOn(Schedulers.io())
    }
}
