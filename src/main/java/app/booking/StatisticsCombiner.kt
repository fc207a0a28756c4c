package app.booking

import app.statistics.ClientsStatistics
import app.statistics.EventsStatistics
import app.statistics.StatisticsResponse

internal object StatisticsCombiner :
	(
	ClientsStatistics,
	EventsStatistics,
	List<*>,
	List<StatisticsUseCase.TopMaster?>
) -> StatisticsResponse {
	override fun invoke(
		clientsStatistics: ClientsStatistics,
		eventsStatistics: EventsStatistics,
		topSkills: List<*>,
		topMasters: List<StatisticsUseCase.TopMaster?>
	): StatisticsResponse {
		// The four results pass through in order, unchanged and unfiltered, null masters included.
		return StatisticsResponse(
			clientsStatistics,
			eventsStatistics,
			topSkills,
			topMasters
		)
	}
}
