package app.tasks

/** Checks a handed-on argument before the merged login step starts. */
object ArgumentChecks {
    fun check(argument: Any?) {
        requireNotNull(argument) { "argument must not be null" }
    }
}
