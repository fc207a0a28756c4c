// Stand-in for the app's calendar fork (see CalendarDay): decorates the days it gives a type.
// Type 1 leaves a day as it is; type 2 and up decorate it, and pick the decorator's drawable
// at index type - 2 of those added in decorate (2 the first, 3 the second, ...).
package com.prointeractive.materialcalendarview;

public interface DayViewDecorator {
    int getDayType(CalendarDay day);

    void decorate(DayViewFacade view);
}
