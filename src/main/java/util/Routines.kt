package util

import android.util.Patterns

/** Text patterns for the clickable spans of a text. */
object Routines {

    /** Type 2: web addresses; type 3: phone numbers. Any other type throws. */
    fun getRegex(type: Int): String = when (type) {
        2 -> Patterns.WEB_URL.pattern()
        3 -> Patterns.PHONE.pattern()
        else -> throw IllegalArgumentException("No pattern for type $type")
    }
}
