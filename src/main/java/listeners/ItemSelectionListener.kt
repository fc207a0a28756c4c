/*
 * Notified when one item index is selected or the whole selection is reset.
 */
package listeners

interface ItemSelectionListener {

    fun onReset()

    fun onItemSelected(index: Int)
}
