/*
 * Pairs each weekday with a short server string and a numeric code from 1 for Monday to 7 for
 * Sunday; fromCode returns null for any other code.
 */
package com.selbenia.feelqueen.domain.entity.working_time

enum class DayOfWeek(val serverStr: String, val code: Int) {
    MONDAY("mon", 1),
    TUESDAY("tue", 2),
    WEDNESDAY("wed", 3),
    THURSDAY("thu", 4),
    FRIDAY("fri", 5),
    SATURDAY("sat", 6),
    SUNDAY("sun", 7);

    companion object {
        fun fromCode(code: Int) = values().find { it.code == code }
    }
}
