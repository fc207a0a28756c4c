package app.statistics

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Client counts and a retention value read from the JSON keys given in SerializedName. Every
 * parameter has a default, so Kotlin also generates a no-argument constructor, and missing fields
 * stay zero.
 */
data class ClientsStatistics(
        @SerializedName("clients_count") val clientsCount: Int = 0,
        @SerializedName("events_clients_count") val eventsClientsCount: Int = 0,
        @SerializedName("new_events_clients_count") val newEventsClientsCount: Int = 0,
        @SerializedName("repeated_events_clients_count") val repeatedEventsClientsCount: Int = 0,
        @SerializedName("retention") val retention: Double = 0.toDouble()
) : Serializable
