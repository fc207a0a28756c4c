package screen

/**
 * A presenter that posts an action to run later on the main thread; [onPostedAction] runs it when
 * the post comes due.
 */
interface ScreenPresenter {

    fun runPostedAction()

    companion object {
        @JvmStatic
        fun onPostedAction(presenter: ScreenPresenter) {
            presenter.runPostedAction()
        }
    }
}
