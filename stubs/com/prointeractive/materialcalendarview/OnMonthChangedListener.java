// Stand-in for the app's calendar fork (see CalendarDay): another month is shown.
package com.prointeractive.materialcalendarview;

public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
