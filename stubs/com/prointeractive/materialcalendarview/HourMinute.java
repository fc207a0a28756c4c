// Stand-in for the app's calendar fork (see CalendarDay): a time of day, an hour and a minute.
package com.prointeractive.materialcalendarview;

public class HourMinute {
    public int hour;
    public int minute;
}
