package app.tasks

import org.json.JSONObject

/**
 * Text helpers for labels built from parts that may be missing.
 */
object StringUtils {

    /**
     * The parts one after another, e.g. a first name, a space and a last name.
     */
    fun join(vararg parts: CharSequence?): String = parts.joinToString("") { it ?: "" }

    /**
     * The first part, the separator and the second part.
     */
    fun joinWith(first: CharSequence?, separator: CharSequence, second: CharSequence?): String =
        join(first, separator, second)

    /**
     * Whether two texts are equal, nulls included; an id code against a uid, for example.
     */
    fun matches(first: CharSequence?, second: CharSequence?): Boolean = first?.toString() == second?.toString()

    fun textEquals(first: CharSequence?, second: CharSequence?): Boolean = matches(first, second)

    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()

    /** A new, empty JSON object for a request body; the argument names the builder asking for it. */
    fun newJsonObject(@Suppress("UNUSED_PARAMETER") owner: Any?): JSONObject = JSONObject()

    /** Takes a value that a task was built with but does not read; nothing is done with it. */
    fun consume(@Suppress("UNUSED_PARAMETER") value: Any?) = Unit
}
