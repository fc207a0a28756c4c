package app.calendar

/**
 * Something the day schedule can place: it has an id and turns itself into the [CalendarItem] the
 * schedule draws.
 */
interface Comparable<T> {
    val id: Int

    fun toCalendarItem(): CalendarItem<T>
}
