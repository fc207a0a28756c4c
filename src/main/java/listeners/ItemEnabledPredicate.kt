/*
 * Reports whether the item at a given position is enabled and can be used.
 */
package listeners

interface ItemEnabledPredicate {
    fun isItemEnabled(position: Int): Boolean
}
