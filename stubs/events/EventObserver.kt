// Stand-in for the calendar library's change observer, merged into CallbackHandler by R8: hears that something changed.
package events

fun interface EventObserver {
    fun onEvent(value: Any?)
}
