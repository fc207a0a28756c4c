/*
 * Reports whether a list has any elements; used to test fetched payment cards.
 */
package app.booking

internal object NonEmptyListPredicate : (kotlin.collections.List<*>) -> Boolean {
    override fun invoke(list: kotlin.collections.List<*>): Boolean {
        return list.isNotEmpty()
    }
}
