/*
 * Packs the clients, events, top-skill and top-master statistics into one statistics response.
 */
package app.booking

import app.statistics.ClientsStatistics
import app.statistics.EventsStatistics
import app.statistics.StatisticsResponse
import app.statistics.TopMasterStatistics
import app.statistics.TopSkillStatistics

internal object StatisticsCombiner :
	(
	ClientsStatistics,
	EventsStatistics,
	List<*>,
	List<TopMasterStatistics>
) -> StatisticsResponse {
	override fun invoke(
		clientsStatistics: ClientsStatistics,
		eventsStatistics: EventsStatistics,
		topSkills: List<*>,
		topMasters: List<TopMasterStatistics>
	): StatisticsResponse {
		// topSkills arrives as List<*> and is cast unchecked; because generics are erased, wrong
		// element types fail only when elements are read.
		return StatisticsResponse(
			clientsStatistics,
			eventsStatistics,
			topSkills as List<TopSkillStatistics>,
			topMasters
		)
	}
}
