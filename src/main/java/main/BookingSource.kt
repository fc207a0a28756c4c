package main

/**
 * Which list the main screen's buttons open the search results with.
 */
enum class BookingSource {
    ALL,
    TOP_SALONS,
    TOP_MASTERS
}
