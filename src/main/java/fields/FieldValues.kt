package fields

import android.widget.TextView

/**
 * The text a form field holds; a missing field reads as empty.
 */
fun TextView?.stringValue(): String = this?.text?.toString().orEmpty()
