/*
 * Holds a group title, an optional item list and an expanded flag. The item count and the toString
 * text both go through the overridable getItems, so a subclass that overrides it changes both.
 */
package app.expandable

open class ExpandableGroup<T>(open val title: String?, items: ArrayList<T>?) {
    private val items: List<T>? = items
    var isExpanded: Boolean = false

    fun getItemCount(): Int {
        // A null list counts as zero items.
        return getItems()?.size ?: 0
    }

    open fun getSelectedCount(): Int {
        return 0
    }

    open fun getItems(): List<T>? {
        return this.items
    }

    final override fun toString(): String {
        val name = "ExpandableGroup"
        val separator = ": "
        val titleLabel = "title = "
        val comma = ", "
        val sizeLabel = "itemSize = "
        return name + separator + titleLabel + title + comma + sizeLabel + getItemCount()
    }
}
