/*
 * Pairs each kind of search result with its lowercase string.
 */
package app.search2

enum class ResultKind(val value: String) {
    USER("user"),
    SALON("salon")
}
