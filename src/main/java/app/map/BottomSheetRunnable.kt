/*
 * Sets the results sheet's hideable flag, then its state; both are skipped when the fragment has
 * no sheet behavior.
 */
package app.map

class BottomSheetRunnable(private val fragment: SearchFragment, private val isHideable: Boolean, private val state: Int) : Runnable {
    override fun run() {
        fragment.searchResultsBehavior?.isHideable = isHideable

        fragment.searchResultsBehavior?.state = state
    }

}
