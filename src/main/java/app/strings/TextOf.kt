package app.strings

import android.widget.TextView

/**
 * The text of a field as a String; empty for a missing field or no text.
 */
fun TextView?.textOf(): String = this?.text?.toString() ?: ""
