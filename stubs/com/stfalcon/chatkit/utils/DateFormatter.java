// Stand-in for ChatKit (not served): day comparison and the day header text of the message list.
package com.stfalcon.chatkit.utils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateFormatter {

    private DateFormatter() {
    }

    public static boolean isSameDay(Date date1, Date date2) {
        // A null date gives false in this stub, unlike ChatKit, which throws
        // IllegalArgumentException.
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.ERA) == c2.get(Calendar.ERA)
                && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static String formatDay(Date date) {
        return date == null ? "" : DateFormat.getDateInstance(DateFormat.LONG).format(date);
    }

    public static String formatTime(Date date) {
        return date == null ? "" : DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
    }
}
