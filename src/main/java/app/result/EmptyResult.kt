package app.result

/** A result that holds no value. */
@Suppress("FunctionName")
fun <T> EmptyResult(): Optional<T?> = Optional(null)
