package detail

/** A detail screen that can redraw what it shows and load it again. */
interface DetailView {
    fun refreshView()
    fun reload()
}
