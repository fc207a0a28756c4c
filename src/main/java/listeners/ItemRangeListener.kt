/*
 * Notified with a start index and a count when items are inserted or removed.
 */
package listeners

interface ItemRangeListener {
    fun onItemRangeInserted(start: Int, count: Int)

    fun onItemRangeRemoved(start: Int, count: Int)
}
