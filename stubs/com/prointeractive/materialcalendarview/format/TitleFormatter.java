// Stand-in for the app's calendar fork (see CalendarDay): the header title of the shown month,
// written with monthFormatter in the current year and yearFormatter in any other.
package com.prointeractive.materialcalendarview.format;

import com.prointeractive.materialcalendarview.CalendarDay;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class TitleFormatter {
    public DateTimeFormatter monthFormatter = DateTimeFormatter.ofPattern("LLLL");
    public DateTimeFormatter yearFormatter = DateTimeFormatter.ofPattern("LLLL yyyy");

    public CharSequence format(CalendarDay day) {
        boolean thisYear = day.getDate().getYear() == LocalDate.now().getYear();
        return (thisYear ? monthFormatter : yearFormatter).format(day.getDate());
    }
}
