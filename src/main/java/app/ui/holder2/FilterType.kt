package app.ui.holder2

/**
 * The direction of a transaction in the payments list, by the type label the server gives it.
 */
enum class FilterType(val label: String) {
    INCOMING("income"),
    OUTGOING("expense")
}
