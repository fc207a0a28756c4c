/*
 * Builds a StatisticsResponse from clients and events statistics and a top-skills list cast
 * unchecked to TopSkillStatistics. The masters slot is null, matching the master-level report.
 */
package app.booking

import app.statistics.ClientsStatistics
import app.statistics.EventsStatistics
import app.statistics.StatisticsResponse
import app.statistics.TopSkillStatistics

internal object StatisticsCombiner2 : Function3<ClientsStatistics, EventsStatistics, kotlin.collections.List<*>, StatisticsResponse> {
    override fun invoke(
        clientsStatistics: ClientsStatistics,
        eventsStatistics: EventsStatistics,
        topSkillsStatisticsSingle: kotlin.collections.List<*>
    ): StatisticsResponse {
        return StatisticsResponse(clientsStatistics, eventsStatistics, topSkillsStatisticsSingle as List<TopSkillStatistics>, null)
    }
}
