/*
 * Receives the new checked state of the item at a position.
 */
package listeners

interface ItemCheckListener {
    fun onItemChecked(position: Int, selected: Boolean)
}
