// Stand-in for the app's calendar fork (see CalendarDay): the header's custom button was tapped.
package com.prointeractive.materialcalendarview;

public interface OnCustomClickListener {
    void onCustomClick();
}
