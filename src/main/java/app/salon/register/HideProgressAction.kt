package app.salon.register

/**
 * Hides the progress indicator and ignores its argument.
 */
class HideProgressAction(
    private val view: RegisterSalonPresenter<PlaceView>,
) : (bl.f_2) -> Unit {
    override fun invoke(p1: bl.f_2) {
        view.view?.setProgressVisible(false)
    }
}
