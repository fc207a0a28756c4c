package app.physics

/** Knows where each item stands, by the item's id. */
interface SectionsSubscriber {
    /** The position of the item with this id, or -1 when there is none. */
    fun positionOf(id: Any?): Int
}
