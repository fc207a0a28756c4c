package detail

/** A presenter of a detail screen; the view is null while none is attached. */
interface DetailPresenter {
    fun attachedView(): Any?
}
