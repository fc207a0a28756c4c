/*
 * Holds a selected direction, an item list, selected ids and an enabled flag, and resolves an
 * item's index by asking the repository for the position of the item's id.
 */
package app.state

import format.DistanceFormatter
import app.lookup.KeyIndexProvider
import app.physics.DashboardPresenterFactory
import app.physics.LayoutDirection
import app.physics.SectionsSubscriber

class SelectionState(val repository: SectionsSubscriber) : KeyIndexProvider() {

    var selected: LayoutDirection? = null

    var elapsed: Long = DistanceFormatter.getMilliseconds(0, 0, 15)

    val items = ArrayList<Any?>()

    var enabled: Boolean = true

    val selectedIds = mutableSetOf<Any?>()

    override fun indexOf(any: Any): Int {
        // Any argument that is not a DashboardPresenterFactory throws ClassCastException here.
        val index = repository.positionOf((any as DashboardPresenterFactory).id)
        return index
    }
}
