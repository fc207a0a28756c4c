// Stand-in for the app's calendar fork (see CalendarDay): a day was selected or deselected.
package com.prointeractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
