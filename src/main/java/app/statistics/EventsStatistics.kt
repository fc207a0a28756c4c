package app.statistics

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Event counts by outcome and an average occupancy, mapped from snake_case JSON keys. Every field
 * defaults to zero, so an instance built with no arguments reports empty statistics.
 */
data class EventsStatistics(
        @SerializedName("events_count") val eventsCount: Int = 0,
        @SerializedName("completed_events_count") val completedEventsCount: Int = 0,
        @SerializedName("users_created_events_count") val usersCreatedEventsCount: Int = 0,
        @SerializedName("cancelled_events_count") val cancelledEventsCount: Int = 0,
        @SerializedName("partner_problem_events_count") val partnerProblemEventsCount: Int = 0,
        @SerializedName("avg_occupancy") val avgOccupancy: Double = 0.toDouble()
) : Serializable
