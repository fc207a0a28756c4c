// Stand-in for the app's calendar fork (see CalendarDay): the header's info button was tapped.
package com.prointeractive.materialcalendarview;

public interface OnInfoClickListener {
    void onInfoClick();
}
