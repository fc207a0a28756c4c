// Stand-in for the app's fork of material-calendarview (com.prointeractive.materialcalendarview,
// not served; the served com.prolificinteractive:material-calendarview 1.4.3 is another API and
// is built on the old support library, so it doesn't fit the AndroidX set): one day.
package com.prointeractive.materialcalendarview;

import java.time.LocalDate;
import java.time.LocalDateTime;

public final class CalendarDay {
    private final LocalDate date;

    private CalendarDay(LocalDate date) {
        this.date = date;
    }

    public static CalendarDay today() {
        return new CalendarDay(LocalDate.now());
    }

    public static CalendarDay from(LocalDate date) {
        return date == null ? null : new CalendarDay(date);
    }

    public static CalendarDay from(LocalDateTime dateTime) {
        return dateTime == null ? null : new CalendarDay(dateTime.toLocalDate());
    }

    /** The day at its start (midnight). */
    public LocalDateTime getDate() {
        return date.atStartOfDay();
    }

    LocalDate getLocalDate() {
        return date;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && ((CalendarDay) o).date.equals(date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }

    @Override
    public String toString() {
        return "CalendarDay{" + date + "}";
    }
}
