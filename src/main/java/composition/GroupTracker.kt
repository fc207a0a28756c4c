package composition

/** Tracks the groups written for a [ui.UiElement], each started under its key. */
interface GroupTracker {
    fun startGroup(key: Int)
}
