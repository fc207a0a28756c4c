package search

/**
 * How the map search picks its area: ALL searches the chosen city, NEARBY around the user's own
 * location without a city. The constant names are the values a search mode is given by.
 */
enum class SearchType {
    ALL,
    NEARBY
}
