package app.map

/**
 * What a tap on the map search's filter bar asks for. SearchMapPresenter.onItemSelected dispatches
 * on the ordinal, so the order is fixed: 0 search bar, 1 filter, 2 clear the search text, 3 show the
 * stored date, 4 search at the stored date, 5 clear the date, 6 to 9 toggle price segments (skill
 * categories 1 to 4), 10 toggle work at the client's, 11 metro station.
 */
enum class FilterType {
    SEARCH_BAR,
    FILTER,
    CLEAR_SEARCH_BAR,
    DATE,
    TIME,
    CLEAR_DATE,
    PRICE1,
    PRICE2,
    PRICE3,
    PRICE4,
    WORK_AT_CLIENT,
    METRO
}
