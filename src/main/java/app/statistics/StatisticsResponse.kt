package app.statistics

/**
 * Groups the statistics parts. Only the two top lists may be null.
 */
class StatisticsResponse (
        val clientsStatistics: ClientsStatistics,
        val eventsStatistics: EventsStatistics,
        val topSkills: List<TopSkillStatistics>?,
        val topMasters: List<TopMasterStatistics>?
)
