/*
 * Pairs a dashboard section type with a mutable integer flags field that starts at zero.
 */
package app.ui.adapter

class ItemState(val item: DashboardSectionType) {
    var flags: Int = 0
}
