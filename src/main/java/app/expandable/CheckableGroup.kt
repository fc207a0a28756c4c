/*
 * Extends the expandable group with a sparse map of per-item selection flags. It counts how many
 * entries in that map are true; the no-argument constructor passes a null title and list up.
 */
package app.expandable

import android.util.SparseArray

open class CheckableGroup<T> : ExpandableGroup<T> {
    var selectedStates: SparseArray<Boolean>? = null

    constructor() : super(null, null)
    constructor(title: String, list: ArrayList<T>?) : super(title, list)

    open fun setSelected(index: Int, selected: Boolean) {
    }

    final override fun getSelectedCount(): Int {
        var count = 0
        // selectedStates must be set before counting, because a null map fails this cast.
        val sparseArray = this.selectedStates as SparseArray<Boolean>
        val size = sparseArray.size()

        for (index in 0 until size) {
            val isSelected: Boolean = sparseArray.get(sparseArray.keyAt(index))
            if (isSelected) count++
        }
        return count
    }
}
