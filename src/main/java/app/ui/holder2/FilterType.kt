package app.ui.holder2

/**
 * The direction of a transaction in the payments list, by the type the server gives it (a TransactionType
 * name, as the transaction dialog reads it).
 */
enum class FilterType(val label: String) {
    INCOMING("CREDIT"),
    OUTGOING("DEBIT")
}
